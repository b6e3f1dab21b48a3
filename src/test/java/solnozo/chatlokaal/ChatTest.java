/*
 * End-to-end checks of the chat screen against a live local server, with a second socket.io client
 * acting as the stranger. Each test drives the real Main through clicks and editor actions. Server
 * events reach the views only through handler messages that idle() must run, so the tests poll
 * with waitUntil. heard records what the stranger received, so the order and number of outgoing
 * events can be asserted exactly.
 */
package solnozo.chatlokaal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends StandInTest {
	
	/**
	 * Found by the tag that Main.connect uses. It is null before the first connect.
	 */
	ChatFragment chat() {
		return (ChatFragment) main.getSupportFragmentManager().findFragmentByTag("chat");
	}
	
	@Test
	public void connectShowsChatAndPairs() throws Exception {
		find(R.id.connect_button).performClick();
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChatFragment);
		// Before a stranger joins, input stays off and the loading view shows.
		assertFalse(input().isEnabled());
		assertEquals(View.VISIBLE, find(R.id.loading).getVisibility());
		
		connectStranger();
		// Input turns on only once a second client has joined and the pair is made.
		waitUntil(() -> input().isEnabled());
		assertEquals(View.GONE, find(R.id.loading).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.no_messages_yet).getVisibility());
		// The server's printed output must show the Referer header that the app sets on its
		// transport request.
		assertTrue(serverOutput.contains("referer http://www.chatlokaal.nl/chat"));
	}
	
	@Test
	public void sendAddsOwnRowAndReachesStranger() throws Exception {
		pair();
		// Text of only spaces is not sent. It adds no row and no event, as the count of two rows
		// and the single hello event below confirm.
		input().setText("   ");
		find(R.id.action_send).performClick();
		input().setText("hello");
		find(R.id.action_send).performClick();
		// Enter without a key event does not send; with one it does.
		input().setText("again");
		chat().onEditorAction(input(), EditorInfo.IME_ACTION_SEND, null);
		chat().onEditorAction(input(), EditorInfo.IME_ACTION_SEND, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		
		// Waits for the last message, because the earlier emits on the same socket have been
		// delivered by then.
		waitUntil(() -> heard.contains("message {\"message\":\"again\"}"));
		assertEquals(2, messages().getAdapter().getCount());
		LinearLayout row = (LinearLayout) row(0);
		assertEquals("hello", ((TextView) row.findViewById(R.id.text)).getText().toString());
		// Own messages sit on the right. The gravity is masked to its horizontal part because
		// vertical bits may also be set.
		assertEquals(Gravity.RIGHT, row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// The time reads as hours:minutes, for example 9:05 or 21:05.
		assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().matches("\\d+:\\d\\d"));
		assertEquals(1, heard.stream().filter(e -> e.startsWith("message")).filter(e -> e.contains("hello")).count());
	}
	
	@Test
	public void receivedMessageShowsLeftWithoutMarker() throws Exception {
		pair();
		// The characters before the text are not shown, and the service records that it received
		// them.
		strangerSays("message", "{\"message\":\"\u0081\u0081hi there\"}");
		waitUntil(() -> messages().getAdapter().getCount() == 1);
		LinearLayout row = (LinearLayout) row(0);
		assertEquals("hi there", ((TextView) row.findViewById(R.id.text)).getText().toString());
		// Received messages sit on the left.
		assertEquals(Gravity.LEFT, row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertTrue(main.chatService.markerReceived);
	}
	
	@Test
	public void typingGoesOutOncePerBurstAndShowsStrangersTyping() throws Exception {
		pair();
		// Two keystrokes in one burst give a single typing true. Sending ends the burst with
		// typing false before the message goes out.
		input().setText("h");
		input().setText("he");
		find(R.id.action_send).performClick();
		// Four events: the server's ready, which has no data, then the three the client sent.
		waitUntil(() -> heard.size() == 4);
		assertEquals("[ready , typing {\"typing\":true}, typing {\"typing\":false}, message {\"message\":\"he\"}]",
			heard.toString());
		
		input().setText("x");
		// Both the wall clock and the looper's clock are moved past the quiet period. The new
		// burst then ends with typing false without any send.
		Thread.sleep(3600);
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(4));
		waitUntil(() -> heard.size() == 6);
		assertEquals("typing {\"typing\":false}", heard.get(5));
		
		// The stranger's typing events show and hide the typing view.
		strangerSays("typing", "{\"typing\":true}");
		waitUntil(() -> find(R.id.typing).getVisibility() == View.VISIBLE);
		strangerSays("typing", "{\"typing\":false}");
		waitUntil(() -> find(R.id.typing).getVisibility() == View.GONE);
	}
	
	@Test
	public void longPressCopiesMessage() throws Exception {
		pair();
		strangerSays("message", "{\"message\":\"copy me\"}");
		waitUntil(() -> messages().getAdapter().getCount() == 1);
		// Calls the list's long-click listener directly, as a long press on the first row would.
		messages().getOnItemLongClickListener().onItemLongClick(messages(), row(0), 0, 0);
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Message copied", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void strangerLeavingEndsChatAndBackStartsAnother() throws Exception {
		pair();
		// Typing is shown first, so the test can check that a leaving stranger also hides it.
		strangerSays("typing", "{\"typing\":true}");
		waitUntil(() -> find(R.id.typing).getVisibility() == View.VISIBLE);
		stranger.disconnect();
		// The stranger's disconnect turns input off, hides typing and marks the chat inactive.
		waitUntil(() -> !input().isEnabled() && find(R.id.typing).getVisibility() == View.GONE);
		assertFalse(main.chatService.isActive());
		
		// Back pops the chat screen to the welcome screen, and the second pair shows that a new
		// chat can start from there.
		main.onBackPressed();
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WelcomeFragment);
		heard.clear();
		pair();
		assertTrue(main.chatService.isActive());
	}
	
	@Test
	public void eventsAfterLeavingTheAppDoNotCrashIt() throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions from any thread, including the socket's, so a crash shows up in the
		// assertion instead of ending the run.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			find(R.id.connect_button).performClick();
			ChatService service = main.chatService;
			// The activity is destroyed right after connect, which clears listener. The events
			// that follow must be handled by the service alone.
			controller.pause().stop().destroy();
			connectStranger();
			waitUntil(() -> service.isActive());
			strangerSays("typing", "{\"typing\":true}");
			strangerSays("message", "{\"message\":\"still there?\"}");
			// With no activity attached, the service still records the message and the typing
			// flag.
			waitUntil(() -> service.messages.size() == 1);
			assertTrue(service.typing);
			assertEquals("[]", crashes.toString());
		} finally {
			// Restored so later tests get the normal handler.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
	
	@Test
	public void fifthConnectionErrorShowsError() throws Exception {
		// Binds port 0 to get a free port, then closes it. The url then points at a port where
		// nothing listens, so every attempt fails.
		ServerSocket free = new ServerSocket(0);
		ServerConfig.url = "http://127.0.0.1:" + free.getLocalPort();
		free.close();
		find(R.id.connect_button).performClick();
		waitUntil(() -> main.chatService.retryCount == 4);
		// Four errors show nothing. Only the fifth shows the error, drops the socket and hides
		// loading.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		waitUntil(() -> "Could not reach the chat server".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, main.chatService.retryCount);
		assertEquals(null, main.chatService.socket);
		assertEquals(View.GONE, find(R.id.loading).getVisibility());
	}
	
	@Test
	public void recreationKeepsMessagesAndInput() throws Exception {
		pair();
		input().setText("one");
		find(R.id.action_send).performClick();
		strangerSays("message", "{\"message\":\"two\"}");
		waitUntil(() -> messages().getAdapter().getCount() == 2);
		
		// On a device the started service outlives the old activity's unbind; Robolectric's real
		// binding would make a new one, so the new activity is handed the same service.
		shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName(main, ChatService.class), main.chatService.binder);
		// Kept so the test can check that the new activity binds this very instance.
		ChatService service = main.chatService;
		main = controller.recreate().get();
		// Binding is asynchronous, so the test waits until the new activity holds the service.
		waitUntil(() -> main.chatService == service);
		// The list is rebuilt from the service's history, and the running chat keeps input
		// enabled.
		assertEquals(2, messages().getAdapter().getCount());
		assertTrue(input().isEnabled());
		assertEquals("two", ((ChatMessage) messages().getAdapter().getItem(1)).text);
		// The new activity is now the listener, so live messages still reach its list.
		strangerSays("message", "{\"message\":\"three\"}");
		waitUntil(() -> messages().getAdapter().getCount() == 3);
	}
	
}
