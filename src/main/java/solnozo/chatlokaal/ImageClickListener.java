/*
 * Opens a shown image full-screen. It first asks any app that can view images to open the file's
 * path. If starting that activity throws, it opens the app's own ImageViewer with the path as an
 * extra.
 */
package solnozo.chatlokaal;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ImageClickListener implements View.OnClickListener {
	
	ImageLoadTask task;
	
	ImageClickListener(ImageLoadTask task) {
		this.task = task;
	}
	
	public void onClick(View v) {
		
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		// The stored path becomes a file URI so an outside viewer reads the downloaded file
		// itself.
		i.setDataAndType(Uri.parse("file://" + task.image.path), "image/*");
		try {
			task.adapter.activity.startActivity(i);
		} catch (Exception e) {
			// Fall back to the built-in viewer
			task.adapter.activity.startActivity(new Intent(task.adapter.activity, ImageViewer.class)
					.putExtra("solnozo.chatlokaal.IMAGE_PATH", task.image.path));
		}
	}
				
}
