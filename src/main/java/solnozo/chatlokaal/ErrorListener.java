/*
 * Logs every socket error with the service's running retry count and increments that count. When
 * the count reaches exactly five and a UI listener is attached, it shows the error, clears
 * loading, connection and typing state, and resets the socket.
 */
package solnozo.chatlokaal;

import android.util.Log;

class ErrorListener implements com.github.nkzawa.emitter.Emitter.Listener {
	
	ChatService service;
	
	ErrorListener(ChatService service) {
		this.service = service;
	}
	
	public void call(Object... args) {
		Log.d("Chatlokaal ChatService", "Error " + service.retryCount);
		Log.d("Chatlokaal ChatService", "Error " + args[0].toString());
		service.retryCount++;
		if (service.listener != null && service.retryCount == 5) {
			service.listener.showError();
			service.listener.setLoading(false);
			service.listener.setConnected(false);
			service.listener.setTyping(false);
			service.typing = false;
			service.markerReceived = false;
			service.resetSocket();
		}	
	}
	
}
