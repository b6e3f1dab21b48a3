/*
 * Holds an image's hash and url, its download state and the local file once it has been fetched.
 */
package solnozo.chatlokaal;

/**
 * A message shown as a picture. path is set once the download from url is in a file; sampleSize
 * is picked when the file is first shown.
 */
public class ImageMessage extends ChatMessage {
	public String hash;
	public String url;
	public boolean loading;
	public String path;
	public int sampleSize;
}
