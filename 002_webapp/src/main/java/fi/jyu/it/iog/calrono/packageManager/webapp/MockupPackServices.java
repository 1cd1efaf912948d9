/*
 * Simulates a deployment. It prints a message, blocks the caller for ten seconds, then returns a
 * report that is named after the file and whose status is always success.
 */
package fi.jyu.it.iog.calrono.packageManager.webapp;

import java.io.File;

public class MockupPackServices implements IPackUploaderServices {
	public IPackDeployReport deployPack(final File packLoaction) {
		System.out.println("What a fancy pack! I'll deploy it immediately, take a cup of tea in the mean time.");
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			// An interrupt during the wait escapes as an Error instead of a report.
			throw new Error(e);
		}		
		
		return new IPackDeployReport() {
			
			@Override
			public String getPackageName() {
				return packLoaction.getName();
			}
			
			@Override
			public IPackDeployStatus getStatus() {
				return new IPackDeployStatus() {
					
					@Override
					public boolean isSuccess() {
						return true;
					}
					
					@Override
					public String stringRepresentation() {
						return "installation successful.";
					}
				};
			}
		};
	}
}
