/*
 * Handles an incoming image event. It builds an ImageMessage from the hash, starts its download
 * through the service, timestamps it, appends it to the service's message list and forwards it to
 * the UI listener. A payload without a hash string is dropped without a message.
 */
package solnozo.chatlokaal;

import org.json.JSONException;
import org.json.JSONObject;

class ImageListener implements com.github.nkzawa.emitter.Emitter.Listener {
	
	ChatService service;
	
	ImageListener(ChatService service) {
		this.service = service;
	}
	
	public void call(Object... args) {
		JSONObject data = (JSONObject)args[0];
		
		try {
			ImageMessage imageMessage = new ImageMessage();
			imageMessage.hash = data.getString("hash");
			imageMessage.url = "http://www.chatlokaal.nl/image.php?hash=" + data.getString("hash");
			// With loading set and no file yet, MessageAdapter draws a progress placeholder
			// instead of a retry button.
			imageMessage.loading = true;
			
			this.service.loadImage(imageMessage);
			
			imageMessage.time = ChatUtils.currentTime();
			
			this.service.messages.add(imageMessage);
			if (this.service.listener != null) {
				this.service.listener.addMessage(imageMessage);
			}
							
		} catch (JSONException e) {
			// ignore
		}		
	}
	
}
