/*
 * Runs after a pause in typing and sends the typing-stopped notice if no keystroke came within the
 * last idle period and the service is active.
 */
package solnozo.chatlokaal;

class IdleTimeoutTask implements Runnable {
	
	final ChatFragment fragment;
	
	IdleTimeoutTask(ChatFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		// The 500 ms slack lets the check pass if the callback runs a little early: typed at
		// t=10000 with timeout 4000, any run after t=13500 sends the notice.
		if (System.currentTimeMillis() > fragment.lastTypedAt + fragment.idleTimeout - 500
				&& fragment.activity.chatService != null && fragment.activity.chatService.isActive()) {
			fragment.activity.chatService.sendTyping(false);
			fragment.typingSent = false;
		}
	}
}
