/*
 * Attaches, to each transport passed in, a listener that adds the Referer header whenever that
 * transport builds its request headers.
 */
package solnozo.chatlokaal;

class RequestHeadersListener implements com.github.nkzawa.emitter.Emitter.Listener {
	
	ChatService service;
	
	RequestHeadersListener(ChatService service) {
		this.service = service;
	}
	
	public void call(Object... args) {
		com.github.nkzawa.engineio.client.Transport transport = (com.github.nkzawa.engineio.client.Transport)args[0];
		transport.on("requestHeaders", new RefererHeaderListener(this));
	}
	
}
