package solnozo.chatlokaal;

class ReadyListener implements com.github.nkzawa.emitter.Emitter.Listener {
	
	ChatService service;
	
	ReadyListener(ChatService service) {
		this.service = service;
	}
	
	/**
	 * Sets active, and shows connected when a listener is attached.
	 */
	public void call(Object... args) {
		this.service.active = true;
		
		if (this.service.listener != null) {
			this.service.listener.setConnected(true);
			this.service.listener.setLoading(false);
		}
	}
	
}
