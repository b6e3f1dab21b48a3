/*
 * Decodes a downloaded image off the UI thread and shows it in a message row.
 * MessageAdapter.bindRow creates the task and executes it with the row's holder. doInBackground
 * decodes the file at the message's path using the stored sample size. onPostExecute hides the
 * progress bar, shows the bitmap and makes it open full-screen on click.
 */
package solnozo.chatlokaal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

class ImageLoadTask extends AsyncTask {
	
	ImageMessage image;
	MessageViewHolder holder;
	
	final MessageAdapter adapter;
	
	ImageLoadTask(MessageAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	protected Bitmap decodeImage(MessageViewHolder... param) {
	
		this.holder = param[0];
		this.image = (ImageMessage)param[0].message;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// bindRow sets sampleSize from the image height; a larger value decodes a smaller bitmap,
		// and 0 or 1 decodes full size.
		opts.inSampleSize = this.image.sampleSize;
		
		return BitmapFactory.decodeFile(this.image.path, opts);
	}
	
	protected void showImage(Bitmap bmp) {
		holder.progress.setVisibility(View.GONE);
		holder.image.setVisibility(View.VISIBLE);
		holder.image.setImageBitmap(bmp);
		// The tag records which image this view holds, so bindRow skips a reload when a message
		// with the same URL is bound to it again.
		holder.image.setTag(this.image);
		
		holder.image.setOnClickListener(new ImageClickListener(this));
	}
	
	protected Object doInBackground(Object[] param) {
		return decodeImage((MessageViewHolder[])param);
	}
	
	protected void onPostExecute(Object param) {
		showImage((Bitmap)param);
	}
					
}
