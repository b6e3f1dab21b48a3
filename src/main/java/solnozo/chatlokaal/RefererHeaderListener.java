package solnozo.chatlokaal;

import java.util.Map;

class RefererHeaderListener implements com.a.a.a.b {
	
	RequestHeadersListener parent;
	
	RefererHeaderListener(RequestHeadersListener parent) {
		this.parent = parent;
	}
	
	/**
	 * Puts a fixed Referer into the header map, replacing any value already there.
	 */
	public void a(Object... args) {
		Map headers = (Map)args[0];
		headers.put("Referer", "http://www.chatlokaal.nl/chat");
	}
	
}
