/*
 * Runs on its own thread. It copies the image at the message's url into a new temporary file in
 * the app's external files directory, then records the path and tells the service's listener. On
 * any IOException the partial file is deleted and the listener gets the state update instead, so
 * the row can offer a retry.
 */
package solnozo.chatlokaal;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an image message's url into a file in the external files directory.
 */
class ImageDownloadTask implements Runnable {
	
	final ChatService service;
	final ImageMessage image;
	
	ImageDownloadTask(ChatService service, ImageMessage image) {
		this.service = service;
		this.image = image;
	}
	
	public void run() {
		File file = null;
		try {
			// The file is created before the connection is opened, so a failed request still
			// leaves a file for the catch to delete.
			file = File.createTempFile("image", null, service.getExternalFilesDir(null));
			InputStream in = new URL(image.url).openStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			
			image.path = file.getPath();
			image.loading = false;
			if (service.listener != null) {
				service.listener.updateImage(image);
			}
		} catch (IOException e) {
			Log.d("Chatlokaal ChatService", "Download failed " + image.url, e);
			if (file != null) {
				file.delete();
			}
			// The row shows retry now.
			image.loading = false;
			if (service.listener != null) {
				service.listener.updateImageState(image);
			}
		}
	}
	
}
