package solnozo.chatlokaal;

import org.json.JSONException;
import org.json.JSONObject;

class TypingListener implements com.github.nkzawa.emitter.Emitter.Listener {
	
	ChatService service;
	
	TypingListener(ChatService service) {
		this.service = service;
	}
	
	/**
	 * Stores the peer's typing flag and passes it on to an attached listener. A missing or
	 * non-boolean value leaves the state unchanged.
	 */
	public void call(Object... args) {
		JSONObject data = (JSONObject)args[0];
		try {
			service.typing = data.getBoolean("typing");
			if (service.listener != null) {
				service.listener.setTyping(service.typing);
			}
		} catch (JSONException e) {
			// ignore
		}
	}
	
}
