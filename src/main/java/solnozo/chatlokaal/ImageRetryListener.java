/*
 * Retry button handler that asks the service to download an image message again; it does nothing
 * while the activity has no service.
 */
package solnozo.chatlokaal;

import android.view.View;

class ImageRetryListener implements View.OnClickListener {
	
	MessageAdapter adapter;
	ImageMessage image;
	
	ImageRetryListener(MessageAdapter adapter, ImageMessage image) {
		this.adapter = adapter;
		this.image = image;
	}
	
	public void onClick(View v) {
		if (adapter.activity.chatService != null) {
			adapter.activity.chatService.loadImage(image);
		}
	}
}
