/*
 * Socket connect-event listener that only logs the event; ReadyListener is the one that marks the
 * service active.
 */
package solnozo.chatlokaal;

import android.util.Log;

class ConnectListener implements com.github.nkzawa.emitter.Emitter.Listener {
	
	ChatService service;
	
	ConnectListener(ChatService service) {
		this.service = service;
	}
	
	public void call(Object... args) {
		Log.d("Chatlokaal ChatService", "EVENT_CONNECT");
	}
	
}
