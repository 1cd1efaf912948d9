/*
 * Runs the Vaadin web interface for uploading and deploying a package. Each request first makes
 * sure the platform service exists. init builds the views that share one horizontal layout: the
 * upload form, an installing panel with a spinner, and a result panel created for each deployment.
 * A finished upload switches to the installing view and starts a thread that calls the service.
 * That thread updates the views while holding the application's lock. It then pushes the change to
 * the browser through ICEPush, since the browser sends no request of its own to fetch it.
 */
package fi.jyu.it.iog.calrono.packageManager.webapp;

import com.vaadin.Application;
import com.vaadin.terminal.gwt.server.HttpServletRequestListener;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.Window;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.vaadin.artur.icepush.ICEPush;

public class PackagedeployerApplication extends Application implements HttpServletRequestListener{

	
	/**
	 * Java statics
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Web ui components and services
	 */
	private final ICEPush push = new ICEPush();//Ajax push engine.
	/**
	 * Created in onRequestStart on the first request and used later by the deploy thread.
	 */
	private IPackUploaderServices services;

	private HorizontalLayout mainLayout;
	private Panel deployNew;
	private Panel installing;

	
	/* 
	 * Called at the start of every request; creates the service layer
	 *  on the first request.
	 * @see com.vaadin.terminal.gwt.server.HttpServletRequestListener#onRequestStart(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void onRequestStart(HttpServletRequest request,	HttpServletResponse response) {
		// Only the first request creates the service; later requests reuse it. If creation fails,
		// an Error is thrown.
		if(this.services==null){
			try {
				this.services = new PackUploaderServices(request);
			} catch (Exception e) {					
				throw new Error("The service to the platform could not be initilised.",e);
			}
		}
	}
	
	
	@Override
	public void onRequestEnd(HttpServletRequest request, HttpServletResponse response) {
	}
	
	
	
	@Override
	public void init() {
		final Window mainWindow = new Window("Packagedeployer Application");
		setMainWindow(mainWindow);
		//install AJAX updater.
		mainWindow.addComponent(push);
		
		//prepare main layout
		this.mainLayout = new  HorizontalLayout();
		mainWindow.addComponent(this.mainLayout);
		
		//prepare deploy new view
		this.deployNew = new Panel();
		Label selectPackageLabel = new Label("Select a package to deploy it to the server.");
		MyUploader loader = new MyUploader("Select package", "Deploy", new MyUploader.UploadDoneListener() {
			
			@Override
			public void handleUpload(final File f) {
				switchToInstallingView();
				
				// The deploy call blocks until the agent answers, so it runs off the request
				// thread and the installing view can reach the browser first.
				new Thread (new Runnable (){
					public void run() {
						try{
							IPackDeployReport result = services.deployPack(f);
							
							// Components are changed from a background thread, so the thread holds
							// the application lock that Vaadin expects for such changes.
							synchronized (PackagedeployerApplication.this) {
								switchToInstalledView(result);
								push.push(); 
							}
						}catch(Throwable e){
							synchronized (PackagedeployerApplication.this) {
								mainWindow.showNotification(new Window.Notification(
					                        "An internal error occured while deploying the package <br /> Close this application and warn the administrator of the platform."
										,Window.Notification.TYPE_ERROR_MESSAGE));
								
								push.push();
							}
							// After the user is notified, the error is rethrown and the thread
							// ends.
							throw new Error(e);
						}
					}
				}).start();
				
			}
			
			@Override
			public void anounceFail() {
				mainWindow.showNotification(new Window.Notification(
                        "Something was wrong uploading the file, try again"
			,Window.Notification.TYPE_ERROR_MESSAGE));
			}
		});
		this.deployNew.addComponent(selectPackageLabel);
		this.deployNew.addComponent(loader);
 		
		
		//prepare installing view
		this.installing = new Panel();
		this.installing.addComponent(new Label("Installing the package, please wait..."));
		this.installing.addComponent(new Spinner());
		
		this.switchToDeployNew();
	}


	
	
	
	//view management methods for switching between views
	private void switchToDeployNew() {
		// Each switch empties the layout first, so only one view shows at a time.
		this.mainLayout.removeAllComponents();
		this.mainLayout.addComponent(this.deployNew);		
	}
	
	private void switchToInstallingView(){
		this.mainLayout.removeAllComponents();
		this.mainLayout.addComponent(this.installing);
	}

	private void switchToInstalledView(IPackDeployReport result) {
		this.mainLayout.removeAllComponents();
		Panel instalationResult = new Panel();
		instalationResult.addComponent(new Label("Package manager tried to upload the pack..."));
		// The status text comes from the report, for example an enum name such as TimedOut.
		instalationResult.addComponent(new Label(result.getStatus().stringRepresentation()));
		Button b = new Button("Install another package.");
		b.addListener(new Button.ClickListener() {
			private static final long serialVersionUID = 1L;
			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Returns to the upload form, reusing the same deployNew panel and its uploader.
				switchToDeployNew();
				
			}
		});
		instalationResult.addComponent(b);
		this.mainLayout.addComponent(instalationResult);
	}

}
