/*
 * Keeps one socket.io connection per chat, together with that chat's message history, in a service
 * that is started as well as bound, so both survive the activity that shows them. connect drops
 * any earlier socket, resets the per-chat state and registers listeners that are handed this
 * service. The bound activity sets listener itself, and listener may be null between activities.
 * Outgoing text is emitted and appended to messages on the caller's thread. Each image download
 * runs on a thread of its own.
 */
package solnozo.chatlokaal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Manager;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the connection to the chat server and the messages of the current chat, so both outlive
 * the activity. The socket's listeners run on the socket's thread and call back through listener.
 */
public class ChatService extends Service {
	
	/**
	 * Hosts whose image links are downloaded and shown as images.
	 */
	static String[] hosts = { "www.chatlokaal.nl" };
	
	/**
	 * The bound activity sets and clears this. The callers shown here check it for null before
	 * each call.
	 */
	ChatListener listener;
	
	/**
	 * Filled on the socket's thread and copied on the UI thread.
	 */
	List messages = Collections.synchronizedList(new ArrayList());
	
	boolean active;
	boolean typing;
	boolean markerReceived;
	boolean reconnected;
	int retryCount;
	
	Socket socket;
	
	/**
	 * Created once per service, so every bind hands out the same binder.
	 */
	final ChatBinder binder = new ChatBinder(this);
	
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	/**
	 * Starts a new chat. The old socket, messages and counters are dropped.
	 */
	public void connect() {
		// The old socket is dropped before anything is reset, so its listeners are already off and
		// cannot add to the cleared messages or change the fresh flags.
		resetSocket();
		messages.clear();
		active = false;
		typing = false;
		markerReceived = false;
		reconnected = false;
		retryCount = 0;
		
		IO.Options opts = new IO.Options();
		// A manager of its own, so the transport listener is registered once on it.
		opts.forceNew = true;
		try {
			socket = IO.socket(ServerConfig.url, opts);
		} catch (URISyntaxException e) {
			Log.e("Chatlokaal ChatService", "Bad server url " + ServerConfig.url, e);
			// Returns with socket left null, so no listener is registered and this chat never
			// starts.
			return;
		}
		
		socket.on(Socket.EVENT_CONNECT, new ConnectListener(this));
		socket.on("ready", new ReadyListener(this));
		socket.on("message", new MessageListener(this));
		socket.on("image", new ImageListener(this));
		socket.on("typing", new TypingListener(this));
		socket.on(Socket.EVENT_DISCONNECT, new DisconnectListener(this));
		socket.on(Socket.EVENT_CONNECT_ERROR, new ErrorListener(this));
		socket.on(Socket.EVENT_RECONNECT, new ReconnectListener(this));
		// Transport events come from the manager, not the socket, so this listener is registered
		// there.
		socket.io().on(Manager.EVENT_TRANSPORT, new RequestHeadersListener(this));
		// Connects only after every listener is in place, so no early event is missed.
		socket.connect();
	}
	
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Drops the socket, and with it the reconnection attempts. No listener hears of it.
	 */
	public void resetSocket() {
		if (socket != null) {
			socket.off();
			socket.disconnect();
			socket = null;
		}
	}
	
	public ChatMessage sendMessage(String text) {
		// The message is emitted before the local copy is stored. The returned object is the same
		// instance kept in messages.
		emit("message", "message", text);
		
		ChatMessage message = new ChatMessage();
		message.text = text;
		// In seconds, like every ChatMessage.time.
		message.time = ChatUtils.currentTime();
		message.mine = true;
		messages.add(message);
		return message;
	}
	
	public void sendTyping(boolean typing) {
		emit("typing", "typing", Boolean.valueOf(typing));
	}
	
	void emit(String event, String key, Object value) {
		try {
			// Each event carries a one-key JSON object; sendTyping(true), for example, sends
			// {"typing":true}.
			socket.emit(event, new JSONObject().put(key, value));
		} catch (JSONException e) {
			// put fails only for a null key
		}
	}
	
	public void copyMessagesTo(List list) {
		// Appends a snapshot of the history to list without clearing what list already holds.
		list.addAll(messages);
	}
	
	/**
	 * Downloads the image off the UI thread. The listener hears of the state when loading starts
	 * and when it fails, and gets updateImage once the file is there.
	 */
	public void loadImage(ImageMessage image) {
		// loading is set before the listener hears of it, so the row shows loading rather than
		// retry.
		image.loading = true;
		if (listener != null) {
			listener.updateImageState(image);
		}
		// Runs a new thread for each call. The task itself clears loading and notifies the
		// listener.
		new Thread(new ImageDownloadTask(this, image)).start();
	}
	
}
