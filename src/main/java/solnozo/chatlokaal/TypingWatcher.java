/*
 * Watches the chat input. The first non-empty change sends a typing notice when the service is
 * active and preference "a" is not false. Every change records the time and restarts the idle
 * timer that sends the stop notice.
 */
package solnozo.chatlokaal;

import android.text.Editable;
import android.text.TextWatcher;

class TypingWatcher implements TextWatcher {
	
	final ChatFragment fragment;
	
	TypingWatcher(ChatFragment fragment) {
		this.fragment = fragment;
	}
	
	public void afterTextChanged(Editable s) {}
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text, a notice already sent, no service, an inactive one, or preference "a" set
		// false all skip the notice; the timer below still restarts.
		if (s.length() != 0 && !fragment.typingSent && fragment.activity.chatService != null && fragment.activity.chatService.isActive() && fragment.prefs.getBoolean("a", true)) {
			fragment.activity.chatService.sendTyping(true);
			fragment.typingSent = true;
		}
		
		fragment.lastTypedAt = System.currentTimeMillis();
		
		fragment.handler.removeCallbacks(fragment.idleTask);
		// Removing first keeps a single pending idle check: keystrokes at 0 and 3000 ms leave one
		// check due at 7000 ms.
		fragment.handler.postDelayed(fragment.idleTask, fragment.idleTimeout);
	}
	
}
