package solnozo.chatlokaal;

class ReadyListener implements com.github.nkzawa.emitter.Emitter.Listener {
	
	ChatService service;
	
	ReadyListener(ChatService service) {
		this.service = service;
	}
	
	/**
	 * Sets active and shows connected. Assumes a listener is attached.
	 */
	public void call(Object... args) {
		this.service.active = true;
		
		this.service.listener.setConnected(true);
		this.service.listener.setLoading(false);
	}
	
}
