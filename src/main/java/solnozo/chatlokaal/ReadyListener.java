package solnozo.chatlokaal;

class ReadyListener implements com.a.a.a.b {
	
	ChatService service;
	
	ReadyListener(ChatService service) {
		this.service = service;
	}
	
	/**
	 * Sets active and shows connected. Assumes a listener is attached.
	 */
	public void a(Object... args) {
		this.service.active = true;
		
		this.service.listener.setConnected(true);
		this.service.listener.setLoading(false);
	}
	
}
