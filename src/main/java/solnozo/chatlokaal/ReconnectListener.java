/*
 * Handles socket reconnect events. Once the reconnected flag is already set and the service is
 * active, it marks the service inactive and clears connected and typing state in the service and
 * the UI.
 */
package solnozo.chatlokaal;

class ReconnectListener implements com.github.nkzawa.emitter.Emitter.Listener {
	
	ChatService service;
	
	ReconnectListener(ChatService service) {
		this.service = service;
	}
	
	public void call(Object... args) {
		// The first event only sets the flag
		if (service.reconnected && service.active) {
			// If reconnected is already true but the service is inactive, neither branch changes
			// state.
			service.active = false;
			service.listener.setConnected(false);
			service.listener.setTyping(false);
			service.typing = false;
			service.markerReceived = false;
		} else {
			service.reconnected = true;
		}
	}
	
}
