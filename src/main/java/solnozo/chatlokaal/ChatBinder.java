package solnozo.chatlokaal;

import android.os.Binder;

/**
 * Gives access to the ChatService object
 */
public class ChatBinder extends Binder {
	
	final ChatService service;
	
	public ChatBinder(ChatService service) {
		super();
		this.service = service;
	}
	
	/**
	 * Returns the instance given at construction. Callers in the same process use it directly.
	 */
	public ChatService getService() {
		return this.service;
	}
		
}
