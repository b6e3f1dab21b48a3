/*
 * Turns incoming chat-message events into ChatMessage or ImageMessage objects, timestamps them,
 * appends them to the service's message list and passes them to the UI listener. Text beginning
 * with either of the two marker forms sets the service's markerReceived flag and has the marker
 * removed. The second form carries a link, which becomes an image message with its download
 * started only if its host is listed in ChatService.hosts. Otherwise the link stays plain text. A
 * payload without a message string is dropped.
 */
package solnozo.chatlokaal;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class MessageListener implements com.github.nkzawa.emitter.Emitter.Listener {
	
	ChatService service;
	
	MessageListener(ChatService service) {
		this.service = service;
	}
	
	public void call(Object... args) {
		JSONObject data = (JSONObject)args[0];
		
		ChatMessage message = null;
		boolean normalMessage = true;
		
		try {
			String text = data.getString("message").trim();
			
			// Strip the marker prefix; a marker followed by a space announces an image link
			if (text.length() >= 2 && text.substring(0, 2).equals("\u0081\u0081")) {
				this.service.markerReceived = true;
				text = text.substring(2);
			} else if (text.length() > 2 && text.substring(0, 2).equals("\u0081 ")) {
				// This branch needs more than two characters, so something other than the marker
				// itself follows it.
				this.service.markerReceived = true;
				text = text.substring(2);
				
				ImageMessage imageMessage = new ImageMessage();
				imageMessage.url = text;
				
				try {
					String host = new URL(text).getHost();
					
					boolean found = false;
					// Hosts must match exactly, so a subdomain of a listed host is not accepted.
					for (String validHost : ChatService.hosts) {
						if (host.equals(validHost)) {
							found = true;
						}
					}
					
					if (found) {
						imageMessage.loading = true;

						// Start downloading the image
						this.service.loadImage(imageMessage);
						
						// Only accepted hosts replace the plain message with the image message.
						message = imageMessage;
						normalMessage = false;
					}
					
				} catch (MalformedURLException e) {
					// Not a valid link, show it as text
				}
			}
			
			// Plain text, an unlisted host and a malformed link all end here, showing the text
			// without its marker.
			if (normalMessage) {
				message = new ChatMessage();
				message.text = text;
			}
		} catch (JSONException e) {
			return;
		}
		
		message.time = ChatUtils.currentTime();
		
		service.messages.add(message);
		if (this.service.listener != null) {
			this.service.listener.addMessage(message);
		}
	}
	
}
