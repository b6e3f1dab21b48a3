/*
 * Checks image messages end to end. A small PNG is uploaded to the local server and fetched again
 * by its hash. Tests cover an image event becoming a picture that opens in a viewer, links turning
 * into pictures only for a listed host, and a failed download offering retry. picture() polls
 * until a row really shows a decoded drawable.
 */
package solnozo.chatlokaal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImageTest extends StandInTest {
	
	final byte[] png = png();
	/**
	 * The SHA-1 of the PNG as 40 lowercase hex digits, zero-padded on the left. The image event
	 * and the links name the upload by this value.
	 */
	final String hash = String.format("%040x", new BigInteger(1, sha1(png)));
	
	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 40 by 30 bitmap. Its width of 40 is checked after the built-in viewer decodes
		// it.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
	
	static byte[] sha1(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	void upload() throws Exception {
		// Posts the raw PNG bytes to the server's image endpoint. A 200 means it can be fetched
		// afterwards.
		HttpURLConnection post = (HttpURLConnection) new URL(ServerConfig.url + "/image.php").openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(png);
		}
		assertEquals(200, post.getResponseCode());
	}
	
	/** The image view of the position'th row, once it shows the picture. */
	ImageView picture(int position) throws Exception {
		// Waits until the row's image view is visible and has a drawable, which happens only after
		// download and decode.
		waitUntil(() -> {
			ImageView image = (ImageView) row(position).findViewById(R.id.image);
			return image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
		});
		return (ImageView) row(position).findViewById(R.id.image);
	}
	
	@Test
	public void imageEventShowsPictureThatOpensOnTap() throws Exception {
		upload();
		pair();
		// The event carries only the hash. The download url is derived from it.
		strangerSays("image", "{\"hash\":\"" + hash + "\"}");
		waitUntil(() -> messages().getAdapter().getCount() == 1);
		ImageView image = picture(0);
		ImageMessage message = (ImageMessage) messages().getAdapter().getItem(0);
		// The downloaded file lies directly in the external files directory.
		assertEquals(main.getExternalFilesDir(null), new File(message.path).getParentFile());
		
		image.performClick();
		// The first tap starts a view intent for the file's file: url.
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + message.path, view.getDataString());
		
		// Where nothing handles ACTION_VIEW, the built-in viewer shows the file.
		shadowOf(main.getApplication()).checkActivities(true);
		image.performClick();
		Intent builtIn = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageViewer.class.getName(), builtIn.getComponent().getClassName());
		// The viewer is built from the captured intent to check that it really decodes the file.
		ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, builtIn).setup().get();
		ImageView shown = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}
	
	@Test
	public void linkFromImageHostShowsPictureOtherHostStaysText() throws Exception {
		upload();
		pair();
		// The same image linked from the listed host becomes a picture. From any other host it
		// stays a text row.
		strangerSays("message", "{\"message\":\"\u0081 http://www.chatlokaal.nl/image.php?hash=" + hash + "\"}");
		strangerSays("message", "{\"message\":\"\u0081 http://elsewhere.example/image.php?hash=" + hash + "\"}");
		waitUntil(() -> messages().getAdapter().getCount() == 2);
		picture(0);
		TextView text = (TextView) row(1).findViewById(R.id.text);
		assertEquals(View.VISIBLE, text.getVisibility());
		// Only the link is shown, without the leading character and space.
		assertEquals("http://elsewhere.example/image.php?hash=" + hash, text.getText().toString());
	}
	
	@Test
	public void failedDownloadShowsRetryAndRetryLoadsAgain() throws Exception {
		pair();
		// Nothing is uploaded yet, so the download fails and the row offers retry.
		strangerSays("image", "{\"hash\":\"" + hash + "\"}");
		waitUntil(() -> messages().getAdapter().getCount() == 1
			&& row(0).findViewById(R.id.retry).getVisibility() == View.VISIBLE);
		// The failed download left no file behind.
		assertEquals(0, main.getExternalFilesDir(null).list().length);
		
		upload();
		// Once the image is uploaded, retry downloads it again and the picture appears.
		row(0).findViewById(R.id.retry).performClick();
		picture(0);
	}
	
}
