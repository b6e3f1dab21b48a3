/*
 * On socket disconnect, marks the service inactive. When a UI listener is attached, it also clears
 * the connected, loading and typing state, both on screen and in the service.
 */
package solnozo.chatlokaal;

class DisconnectListener implements com.github.nkzawa.emitter.Emitter.Listener {
	
	ChatService service;
	
	DisconnectListener(ChatService service) {
		this.service = service;
	}
	
	public void call(Object... args) {
		service.active = false;		
		if (service.listener != null) {
			service.listener.setConnected(false);
			service.listener.setLoading(false);
			service.listener.setTyping(false);
			service.typing = false;
			service.markerReceived = false;
		}
	}
	
}
