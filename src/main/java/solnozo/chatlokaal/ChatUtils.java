/*
 * Two static helpers: the current time in whole seconds, and putting a message's text on the
 * system clipboard under the label message.
 */
package solnozo.chatlokaal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ChatUtils {
	
	/**
	 * Seconds since the epoch.
	 */
	public static long currentTime() {
		return System.currentTimeMillis() / 1000L;
	}
	
	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("message", text));
	}
	
}
