/*
 * Hosts the welcome screen and the chat screen in one container, and starts and binds the chat
 * service. Once bound, the activity becomes the service's listener and pulls in the history kept
 * so far. Each ChatListener call can come from a background thread, so it becomes a Message on
 * handler. handleMessage then applies it to the views on the UI thread. Updates that need the chat
 * screen are dropped while it has no adapter. refreshMessages later recovers those from the
 * service.
 */
package solnozo.chatlokaal;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

/**
 * Shows the welcome screen, then the chat screen. The service calls the ChatListener methods on
 * the socket's thread; they reach the views through handler, on the UI thread.
 */
public class Main extends FragmentActivity implements ChatListener, ServiceConnection, Handler.Callback {
	
	/**
	 * Message codes for handler. Each ChatListener call maps to one of these, and a boolean
	 * argument travels in arg1 as 1 or 0.
	 */
	static final int LOADING = 0;
	static final int CONNECTED = 1;
	static final int TYPING = 2;
	static final int ADD_MESSAGE = 3;
	static final int UPDATE_IMAGE = 4;
	static final int UPDATE_IMAGE_STATE = 5;
	static final int ERROR = 6;
	
	ChatService chatService;
	ChatFragment chatFragment;
	View loading;
	View typing;
	
	/**
	 * Tied to the main looper, so callbacks from the socket and download threads make their view
	 * changes on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper(), this);
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		loading = findViewById(R.id.loading);
		typing = findViewById(R.id.typing);
		
		// After recreation the retained chat screen comes back under its tag.
		chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("chat");
		// Only on a fresh start. After recreation the fragment manager restores the screen that
		// was shown, and adding again would put a second welcome screen in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new WelcomeFragment()).commit();
		}
		
		Intent intent = new Intent(this, ChatService.class);
		// Started as well as bound, so the service and its chat outlive this activity's unbind.
		startService(intent);
		bindService(intent, this, BIND_AUTO_CREATE);
	}
	
	protected void onDestroy() {
		// listener is cleared only while it still points here. If another activity has already set
		// itself, it keeps it.
		if (chatService != null && chatService.listener == this) {
			chatService.listener = null;
		}
		unbindService(this);
		super.onDestroy();
	}
	
	public void onServiceConnected(ComponentName name, IBinder binder) {
		chatService = ((ChatBinder) binder).getService();
		chatService.listener = this;
		// Rebuilds the list from the service's history and restores the typing view, which covers
		// events that arrived while no activity was bound.
		refreshMessages();
		setTyping(chatService.typing);
	}
	
	public void onServiceDisconnected(ComponentName name) {
		chatService = null;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settings) {
			startActivity(new Intent(this, Settings.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Shows the chat screen, with input off until the server pairs us, and starts a new chat.
	 * Back returns to the welcome screen.
	 */
	public void connect() {
		chatFragment = new ChatFragment();
		// The tag lets onCreate find this screen after recreation. The back stack entry makes Back
		// return to the welcome screen.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment, "chat")
			.addToBackStack(null).commit();
		setLoading(true);
		// The commit above is asynchronous, so the first callbacks can arrive before the chat
		// screen has an adapter. handleMessage drops those, and refreshMessages fills them in
		// later.
		chatService.connect();
	}
	
	public void refreshMessages() {
		// Binding and the chat screen's adapter can become ready in either order. This does
		// nothing until both are there.
		if (chatService != null && chatFragment != null && chatFragment.adapter != null) {
			chatFragment.adapter.loadMessages(chatService);
		}
	}
	
	public ChatMessage sendMessage(String text) {
		return chatService.sendMessage(text);
	}
	
	public void setLoading(boolean loading) {
		post(LOADING, loading, null);
	}
	
	public void setConnected(boolean connected) {
		post(CONNECTED, connected, null);
	}
	
	public void setTyping(boolean typing) {
		post(TYPING, typing, null);
	}
	
	public void addMessage(ChatMessage message) {
		post(ADD_MESSAGE, false, message);
	}
	
	public void addImage(ImageMessage message) {
		post(ADD_MESSAGE, false, message);
	}
	
	public void updateImage(ImageMessage message) {
		post(UPDATE_IMAGE, false, message);
	}
	
	public void updateImageState(ImageMessage message) {
		post(UPDATE_IMAGE_STATE, false, message);
	}
	
	public void showError() {
		post(ERROR, false, null);
	}
	
	void post(int what, boolean flag, Object obj) {
		// Queues a pooled Message on the main looper, with the flag in arg1 and arg2 unused.
		handler.obtainMessage(what, flag ? 1 : 0, 0, obj).sendToTarget();
	}
	
	public boolean handleMessage(Message msg) {
		boolean flag = msg.arg1 == 1;
		// The chat screen's adapter exists once its view does; until then the service keeps the
		// messages for refreshMessages.
		MessageAdapter adapter = chatFragment == null ? null : chatFragment.adapter;
		
		// LOADING, TYPING and ERROR change views of the activity itself, so they run even without
		// a chat screen. The other codes need the fragment or its adapter and are skipped
		// otherwise.
		if (msg.what == LOADING) {
			loading.setVisibility(flag ? View.VISIBLE : View.GONE);
		} else if (msg.what == TYPING) {
			typing.setVisibility(flag ? View.VISIBLE : View.GONE);
		} else if (msg.what == ERROR) {
			Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
		} else if (msg.what == CONNECTED && chatFragment != null) {
			chatFragment.setInputEnabled(flag);
		} else if (msg.what == ADD_MESSAGE && adapter != null) {
			adapter.addMessage((ChatMessage) msg.obj);
		} else if (msg.what == UPDATE_IMAGE && adapter != null) {
			adapter.refreshImage((ImageMessage) msg.obj);
		} else if (msg.what == UPDATE_IMAGE_STATE && adapter != null) {
			adapter.refreshImageState((ImageMessage) msg.obj);
		}
		// Returning true marks every message as handled, so Handler does not pass it on to its own
		// handleMessage.
		return true;
	}
	
}
