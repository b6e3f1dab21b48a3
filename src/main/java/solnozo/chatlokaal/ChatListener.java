/*
 * Callbacks through which the chat service reports loading, connection, typing, messages, image
 * updates and errors to an attached UI.
 */
package solnozo.chatlokaal;

public interface ChatListener {
	public void setLoading(boolean loading);
	public void setConnected(boolean connected);
	public void setTyping(boolean typing);
	public void addMessage(ChatMessage message);
	public void addImage(ImageMessage message);
	public void updateImage(ImageMessage message);
	public void updateImageState(ImageMessage message);
	public void showError();
}
