/*
 * Adds a fixed Referer header to the outgoing request headers map, which the transport passes as
 * the first argument.
 */
package solnozo.chatlokaal;

import java.util.Map;

class RefererHeaderListener implements com.github.nkzawa.emitter.Emitter.Listener {
	
	RequestHeadersListener parent;
	
	RefererHeaderListener(RequestHeadersListener parent) {
		this.parent = parent;
	}
	
	public void call(Object... args) {
		Map headers = (Map)args[0];
		headers.put("Referer", "http://www.chatlokaal.nl/chat");
	}
	
}
