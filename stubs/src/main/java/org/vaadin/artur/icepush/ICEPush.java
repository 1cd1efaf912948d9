package org.vaadin.artur.icepush;

import com.vaadin.ui.ProgressIndicator;

/**
 * Stand-in for the ICEPush Vaadin add-on, which no registry here serves. Instead of pushing, it
 * lets Vaadin 6's own polling carry changes made by other threads to the browser: it is an
 * invisible, indeterminate ProgressIndicator that polls every half second.
 */
public class ICEPush extends ProgressIndicator {

    private static final long serialVersionUID = 1L;

    public ICEPush() {
        setIndeterminate(true);
        setPollingInterval(500);
        setWidth("0px");
        setHeight("0px");
    }

    /**
     * Marks this component changed; the next poll brings the application's changes to the browser.
     */
    public void push() {
        requestRepaint();
    }
}
