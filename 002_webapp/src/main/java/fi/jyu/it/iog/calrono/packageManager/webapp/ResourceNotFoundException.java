/*
 * Signals a deployment status value outside the three known outcomes; the message includes that
 * value.
 */
package fi.jyu.it.iog.calrono.packageManager.webapp;

import calrono.util.saplbuilder.Resource;

public class ResourceNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException(Resource deplStatus) {
		super("I got unknown deployment status: "+deplStatus);
	}

}
