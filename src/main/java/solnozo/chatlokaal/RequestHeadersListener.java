package solnozo.chatlokaal;

class RequestHeadersListener implements com.a.a.a.b {
	
	ChatService service;
	
	RequestHeadersListener(ChatService service) {
		this.service = service;
	}
	
	/**
	 * Hooks "requestHeaders" on the first argument so every request gets a Referer header.
	 */
	public void a(Object... args) {
		com.a.a.b.a.af params = (com.a.a.b.a.af)args[0];
		params.a("requestHeaders", new RefererHeaderListener(this));
	}
	
}
