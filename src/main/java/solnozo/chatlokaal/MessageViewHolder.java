/*
 * Caches one message row's views, the message currently drawn in it and its pending image decode;
 * MessageAdapter stores it as the row's tag.
 */
package solnozo.chatlokaal;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class MessageViewHolder {
	public TextView text;
	public FrameLayout imageWrapper;
	public ImageView image;
	public ProgressBar progress;
	public TextView time;
	public ImageView retry;
	
	public ChatMessage message;
	public ImageLoadTask loadTask;
}
