/*
 * Shows the theme's animated loading image at a fixed 31 by 31 pixels, and is used in the
 * installing view.
 */
package fi.jyu.it.iog.calrono.packageManager.webapp;

import com.vaadin.terminal.ExternalResource;
import com.vaadin.terminal.Resource;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Embedded;

public class Spinner extends CustomComponent {

	private static final long serialVersionUID = 1L;

	public Spinner() {
		Resource rsrc = new ExternalResource("VAADIN/themes/base/common/img/loading-indicator.gif");
		Embedded image = new Embedded(null, rsrc);
		image.setHeight(31, UNITS_PIXELS);
		image.setWidth(31, UNITS_PIXELS);
		super.setCompositionRoot(image);
	}

}
