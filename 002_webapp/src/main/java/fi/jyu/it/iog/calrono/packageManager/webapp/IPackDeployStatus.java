/*
 * A deployment outcome, given as a success flag and display text.
 */
package fi.jyu.it.iog.calrono.packageManager.webapp;

public interface IPackDeployStatus {
	public boolean isSuccess();
	
	public String stringRepresentation();
}
