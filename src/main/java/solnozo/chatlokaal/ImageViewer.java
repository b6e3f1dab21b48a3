/*
 * Decodes the whole file named by the path extra in one call, with no sampling options, and makes
 * the ImageView the activity's only view.
 */
package solnozo.chatlokaal;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the image file named by the IMAGE_PATH extra, for devices where nothing else views it.
 */
public class ImageViewer extends Activity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView view = new ImageView(this);
		view.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("solnozo.chatlokaal.IMAGE_PATH")));
		setContentView(view);
	}
	
}
