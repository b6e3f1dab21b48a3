/*
 * Shows the chat screen: a message list backed by a MessageAdapter, a text box and a send button,
 * plus typing notices while the user writes. onCreateView wires the views and listeners, keeps the
 * adapter across view recreation because the instance is retained, and asks the activity to
 * refresh its messages. setInputEnabled may be called before the views exist, and then it only
 * stores the flag. TypingWatcher and IdleTimeoutTask share lastTypedAt, typingSent and the handler
 * with this class. Together they send one typing-started notice per burst, and a stopped notice
 * after idle time or on send.
 */
package solnozo.chatlokaal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class ChatFragment extends android.support.v4.app.Fragment implements 
	View.OnClickListener, AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener { 
	
	Main activity;
	View root;
	ListView list;
	EditText input;
	ImageView sendButton;
	View emptyView;
	boolean chatEnabled;
	
	SharedPreferences prefs;
	
	public MessageAdapter adapter;
	
	/**
	 * Milliseconds without a text change before IdleTimeoutTask sends the typing-stopped notice.
	 */
	long idleTimeout = 4000L;
	long lastTypedAt = 0L;
	
	Handler handler = new Handler();
	/**
	 * True between sending typing true and typing false, so TypingWatcher sends at most one start
	 * notice per typing burst.
	 */
	boolean typingSent = false;
	
	Runnable idleTask = new IdleTimeoutTask(this);
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (Main) getActivity();
		
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
		root = inflater.inflate(R.layout.fragment_chat, null);
		sendButton = (ImageView) root.findViewById(R.id.action_send);
		sendButton.setOnClickListener(this);
		
		input = (EditText)root.findViewById(R.id.input_text);
		input.setOnEditorActionListener(this);
		
		list = (ListView)root.findViewById(R.id.messages);
		
		// When no messages are shown Android will show this view
		emptyView = root.findViewById(R.id.no_messages_yet);
		list.setEmptyView(emptyView);
		
		// The retained instance keeps its adapter when the view is rebuilt, so the messages
		// already shown survive.
		if (adapter == null) {
			adapter = new MessageAdapter(activity);
		}
		activity.refreshMessages();
		
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(this);
		
		// Applies any state that setInputEnabled stored before the views existed.
		setInputEnabled(chatEnabled);
		
		input.addTextChangedListener(new TypingWatcher(this));
				
		return root;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setRetainInstance(true);
	}
	
	public void setInputEnabled(boolean enabled) {
		chatEnabled = enabled;
		
		// Re-enabling resets typingSent so the next keystroke can announce typing again.
		if (enabled) {
			typingSent = false;
		}
		
		// Make sure the fragment is initialized
		if (list != null && input != null && sendButton != null) {
			// The null checks above let this run before onCreateView, when only chatEnabled is
			// recorded.
			input.setEnabled(enabled);	
			sendButton.setClickable(enabled);
			// The empty hint appears only while chat is enabled and no message is listed.
			emptyView.setVisibility(enabled && adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
			
			if (enabled) {
				((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
		    		.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				
				input.requestFocus();
			} else {
				// Clearing the box also fires TypingWatcher with empty text, which sends no start
				// notice but reschedules the idle check.
				input.setText(null);
			}
		}
	}
	
	public void onClick(View v) {
		// Whitespace-only input counts as empty, so nothing is sent.
		String text = input.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		
		// Sending ends the typing burst, so the pending idle check is dropped and the stop notice
		// goes out now.
		if (typingSent) {
			handler.removeCallbacks(idleTask);
			activity.chatService.sendTyping(false);
			typingSent = false;
		}
				
		input.setText(null);
		// The message the activity returns is appended to the adapter directly.
		adapter.addMessage(activity.sendMessage(text));
	}
	
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Send only when a key event comes with the action
		if (event != null) {
			onClick(null);
		}
		// Returning false lets the default editor-action handling run as well.
		return false;
	}
	
	/**
	 * A long press copies that row's message text to the clipboard and confirms with a toast;
	 * returning true marks the long press as handled.
	 */
	public boolean onItemLongClick(AdapterView parent, View child, int position, long id) {
		Toast.makeText(activity, R.string.copied, Toast.LENGTH_SHORT).show();
		
		ChatMessage msg = (ChatMessage)adapter.getItem(position);
		ChatUtils.copyToClipboard(activity, msg.text);

		return true;
	}
	
}
