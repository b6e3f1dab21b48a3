/*
 * Backs the chat ListView with a list of messages and draws text and image rows. bindRow fills a
 * recycled or new row and records it in rowViews, so refreshRow can redraw one image message's row
 * when its download or state changes. An image row shows the image once its file exists, a
 * progress bar while it loads, and a retry button otherwise. Decoding runs in an ImageLoadTask
 * kept in the row's holder, and that task is cancelled when the row is reused for another message.
 */
package solnozo.chatlokaal;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	List messages;
	Main activity;
	/**
	 * Hours without a leading zero and two-digit minutes, for example 9:05; one formatter is
	 * shared by all adapters.
	 */
	static SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");
	
	/**
	 * Maps each message currently drawn in a row to that row view; bindRow removes the entry when
	 * the row is reused.
	 */
	HashMap rowViews;
		
	public MessageAdapter(Main activity) {
		this.messages = new ArrayList();
		this.rowViews = new HashMap();
		this.activity = activity;
	}
		
	/**
	 * Replaces the list with the service's copy of its messages, then redraws.
	 */
	public void loadMessages(ChatService service) {
		this.messages.clear();
		service.copyMessagesTo(messages);
		notifyDataSetChanged();
	}
	
	public void clear() {
		this.messages.clear();
		notifyDataSetChanged();
	}
	
	public Iterator iterator() {
		return messages.iterator();
	}
	
	public void addMessage(ChatMessage message) {
		messages.add(message);
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return messages.size();
	}
	
	public Object getItem(int position) {
		return messages.get(position);
	}
	
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}
	
	public void refreshImage(ImageMessage message) {
		this.refreshRow(message);
	}
	
	public void refreshImageState(ImageMessage message) {
		this.refreshRow(message);
	}
	
	/**
	 * Only messages that currently have a row in rowViews are redrawn; the others are drawn by
	 * getView when they scroll into view.
	 */
	public void refreshRow(ImageMessage message) {
		LinearLayout row = (LinearLayout)rowViews.get(message);
		if (row != null) {
			bindRow(message, row);
		}
	}
	
	public View getView (int position, View convertView, ViewGroup parent) {
		Log.d("Chatlokaal MessageAdapter", "System thinks we need " + position);
		
		return bindRow((ChatMessage)messages.get(position), convertView);
	}
	
	public View bindRow(ChatMessage msg, View convertView) {
		LinearLayout row;
		MessageViewHolder holder;
		
		// A reused row carries its holder as tag. Its pending decode is cancelled and its old
		// message unmapped, so neither a late bitmap nor refreshRow lands on a row that now shows
		// another message.
		if (convertView != null) {
			row = (LinearLayout)convertView;
			holder = (MessageViewHolder)row.getTag();
			
			if (holder.loadTask != null) {
				holder.loadTask.cancel(true);
				holder.loadTask = null;
			}
			
			this.rowViews.remove(holder.message);
		} else {
		
			 row = (LinearLayout)View.inflate(activity, R.layout.row_message, null);
			 
			 holder = new MessageViewHolder();
			 holder.text = (TextView) row.findViewById(R.id.text);
			 holder.time = (TextView) row.findViewById(R.id.time);
			 holder.imageWrapper = (FrameLayout)row.findViewById(R.id.image_wrapper);
			 holder.image = (ImageView) row.findViewById(R.id.image);
			 holder.progress = (ProgressBar) row.findViewById(R.id.download_progress);
			 holder.retry = (ImageView) row.findViewById(R.id.retry);
			 
			 row.setTag(holder);
		}
		
		// The row is mapped to its new message only after the old mapping was removed, so each row
		// belongs to one message in rowViews.
		holder.message = msg;
		
		// msg.time below is in seconds and is multiplied by 1000 to give Date milliseconds.
		this.rowViews.put(msg, row);
		
		// Show time
		holder.time.setText(MessageAdapter.timeFormat.format(new Date(msg.time * 1000L)));
		
		// Hide all the dynamic fields
		holder.image.setVisibility(View.GONE);
		holder.progress.setVisibility(View.GONE);
		holder.text.setVisibility(View.GONE);
		holder.retry.setVisibility(View.GONE);
		holder.imageWrapper.setVisibility(View.GONE);
		
		// An ImageMessage that carries text is drawn as a text row.
		if (msg instanceof ImageMessage && msg.text == null) {
			ImageMessage image = (ImageMessage)msg;
			
			File file = null;
			
			if (image.path != null) {
				file = new File(image.path);
			}
			
			if (file != null && file.exists()) {
				 
				holder.imageWrapper.setVisibility(View.VISIBLE);
				
				// Check if the image is already bound
				if (holder.image.getTag() != null && ((ImageMessage)holder.image.getTag()).url.equals(image.url)) {
					holder.image.setVisibility(View.VISIBLE);
				} else {
				
					holder.progress.setVisibility(View.VISIBLE);
							
					// Read only the bounds once to pick a sample size
			    	if (image.sampleSize == 0) {
			    		// Bounds-only decoding fills outHeight without loading pixels.
			    		BitmapFactory.Options opts = new BitmapFactory.Options();
			    		opts.inJustDecodeBounds = true;
			    		BitmapFactory.decodeFile(image.path, opts);
			    			    		
			    		// For example, height 900 gives a minimum height of 300 and sampleSize 3.
			    		// Height 200 gives a minimum height of 200 and sampleSize 0, which leaves
			    		// sampleSize at 0, so the bounds are read again on every bind.
			    		int minHeight = 300;
			    		holder.imageWrapper.setMinimumHeight(opts.outHeight < minHeight ? opts.outHeight : minHeight);
			    		
			    		image.sampleSize = opts.outHeight / minHeight;
			    	}
				
					// The task is kept in the holder so a later reuse of this row can cancel it.
					holder.loadTask = new ImageLoadTask(this);
					holder.loadTask.execute(new MessageViewHolder[] { holder });
				}
				
			} else if (image.loading) {
				// There is no file yet but a download is running, so a spinner is shown in a
				// 300-pixel placeholder.
				holder.progress.setVisibility(View.VISIBLE);
				holder.imageWrapper.setMinimumHeight(300);
				holder.imageWrapper.setVisibility(View.VISIBLE);
			} else {
				// With neither a file nor a running download, the retry button restarts loading
				// through the service.
				holder.retry.setVisibility(View.VISIBLE);
				holder.retry.setOnClickListener(new ImageRetryListener(this, image));
			}
		} else {
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(msg.text);
			// Messages sent by this user are aligned right, others left.
			holder.text.setGravity(msg.mine ? Gravity.RIGHT : Gravity.LEFT);
		}
		
		// Floating logic
		row.setGravity(msg.mine ? Gravity.RIGHT : Gravity.LEFT);
		// Resource 0 removes the background, so a recycled row that showed a sent message loses
		// its highlight.
		row.setBackgroundResource(msg.mine ? R.color.sent_by_me_background : 0);
		
		return row;
	}
	
}
