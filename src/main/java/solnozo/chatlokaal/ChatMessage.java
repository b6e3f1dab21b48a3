/*
 * Plain data for one chat line, shared by the service and the list.
 */
package solnozo.chatlokaal;

/**
 * One chat message. time is in seconds; mine marks the messages sent from this device.
 */
public class ChatMessage {
	public String text;
	public long time;
	public boolean mine;
}
