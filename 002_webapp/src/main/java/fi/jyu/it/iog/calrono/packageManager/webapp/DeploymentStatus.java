/*
 * The three outcomes a parsed deployment report can hold.
 */
package fi.jyu.it.iog.calrono.packageManager.webapp;

public enum DeploymentStatus {
	Success, Failure, TimedOut
}
