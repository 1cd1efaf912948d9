/*
 * Wraps a Vaadin Upload in a panel and streams each uploaded file into a fresh temporary
 * directory, then hands the written file to a listener. The constructor builds the component and
 * installs a receiver through reset, then registers its listeners. On failure, the listener is
 * told and a new receiver with a new directory is installed. On success, the listener gets the
 * file written by the latest receiveUpload call. The receiver and the success listener share state
 * through currentFile and os.
 */
package fi.jyu.it.iog.calrono.packageManager.webapp;

import com.google.common.io.Files;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Panel;
import com.vaadin.ui.Upload;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MyUploader extends CustomComponent {

	private static final long serialVersionUID = 1L;

	protected BufferedOutputStream os;

	private Upload upload;

	/**
	 * Set by the receiver before any bytes arrive, and read by the success listener afterwards.
	 */
	protected File currentFile;

	public MyUploader(String caption, String buttonCaption, final UploadDoneListener listener) {
		Panel root = new Panel();
		super.setCompositionRoot(root);
		upload = new Upload();
		upload.setCaption(caption);
		upload.setButtonCaption(buttonCaption);
		root.addComponent(upload);

		// Runs before any upload can start, so the Upload always has a receiver to write into.
		reset();

		upload.addListener(new Upload.StartedListener() {

			public void uploadStarted(Upload.StartedEvent event) {
			}
		});
		
		upload.addListener(new Upload.FailedListener() {
			public void uploadFailed(Upload.FailedEvent event) {
				System.out.println("upload failed resetting now");
				listener.anounceFail();
				reset();
			}
		});

		upload.addListener(new Upload.SucceededListener() {

			public void uploadSucceeded(Upload.SucceededEvent event) {
				listener.handleUpload(currentFile);
			}
		});
	}

	private void reset() {
		final File dir = Files.createTempDir();
		Upload.Receiver r = new Upload.Receiver() {
			private static final long serialVersionUID = 1L;

			public OutputStream receiveUpload(String filename, String mimeType) {
				// keep only the base name so the upload stays inside the temporary directory
				currentFile = new File(dir, new File(filename).getName());
				try {
					os = new BufferedOutputStream(new FileOutputStream(currentFile));
				} catch (FileNotFoundException e) {
					throw new Error("temporary file must always be found.", e);
				}
				return os;
			}
		};
		upload.setReceiver(r);
	}

	public interface UploadDoneListener {
		/**
		 * Called on the gui thread.
		 */
		void handleUpload(File f);
		
		/**
		 * Called on the gui thread.
		 */
		void anounceFail();
	}

}
