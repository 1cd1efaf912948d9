/*
 * Result of one package deployment: its package name and status.
 */
package fi.jyu.it.iog.calrono.packageManager.webapp;

public interface IPackDeployReport {
	public String getPackageName();
	
	public IPackDeployStatus getStatus();
}
