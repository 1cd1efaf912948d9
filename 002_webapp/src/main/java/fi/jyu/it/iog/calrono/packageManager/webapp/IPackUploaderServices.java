package fi.jyu.it.iog.calrono.packageManager.webapp;

import java.io.File;

/**
 * Implementations block until the report arrives, so callers run them off the GUI thread.
 */
public interface IPackUploaderServices {
	/**
	 * Deploys the UBI pack found at the given location and waits
	 * for the deployment report.
	 * @param packLoaction
	 */
	public IPackDeployReport deployPack(File packLoaction);
}
