package solnozo.chatlokaal;

import android.util.Log;

class ConnectListener implements com.a.a.a.b {
	
	ChatService service;
	
	ConnectListener(ChatService service) {
		this.service = service;
	}
	
	/**
	 * Only logs. The service becomes active on the ready event instead.
	 */
	public void a(Object... args) {
		Log.d("Chatlokaal ChatService", "EVENT_CONNECT");
	}
	
}
