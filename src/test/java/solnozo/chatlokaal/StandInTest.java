/*
 * Base of the UI tests. Before each test it starts the node chat-server script on a fixed port,
 * waits for its first output line and points ServerConfig at it. It then builds Main through
 * Robolectric. After each test it disconnects both clients and kills the server. Helpers connect
 * the stranger, pair both sides, and poll the main looper until a condition holds or a 40 second
 * deadline passes.
 */
package solnozo.chatlokaal;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test gets a fresh stand-in chat server (stubs/chat-server.js) and Main as the launcher
 * starts it; a socket.io client of the test's own plays the stranger.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	
	/**
	 * The port is given to the test JVM as a system property.
	 */
	static final String PORT = System.getProperty("stub.port");
	
	Process server;
	final List<String> serverOutput = new CopyOnWriteArrayList<>();
	/** Each event the stranger got, as "event data". */
	final List<String> heard = new CopyOnWriteArrayList<>();
	Socket stranger;
	ActivityController<Main> controller;
	Main main;
	
	@Before
	public void startApp() throws Exception {
		// Runs the script under node on PORT. stderr is merged into stdout so one reader sees
		// everything.
		server = new ProcessBuilder("node", System.getProperty("stub.dir") + "/chat-server.js", PORT)
			.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Blocks until the server's first line, which must report listening, so no test connects
		// too early.
		String first = out.readLine();
		assertTrue(first, first.startsWith("listening"));
		// A background thread drains the rest so the process never stalls on a full pipe. The
		// output is kept for assertions and failure messages.
		new Thread(() -> out.lines().forEach(serverOutput::add)).start();
		// Reset for each test, because tests change this static url.
		ServerConfig.url = "http://127.0.0.1:" + PORT;
		
		// setup runs the activity through create, start, resume and visible, as a launch would.
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		idle();
	}
	
	@After
	public void stopApp() throws Exception {
		if (stranger != null) {
			stranger.disconnect();
		}
		// The app's socket is dropped before the server is killed, so no reconnect attempts
		// outlive the test.
		if (main.chatService != null) {
			main.chatService.resetSocket();
		}
		server.destroy();
		server.waitFor();
	}
	
	void connectStranger() throws Exception {
		IO.Options opts = new IO.Options();
		opts.forceNew = true;
		stranger = IO.socket(ServerConfig.url, opts);
		for (String event : new String[] { "ready", "message", "typing" }) {
			// Records each event as its name, a space and the first argument. ready has none,
			// which gives "ready ".
			stranger.on(event, args -> heard.add(event + " " + (args.length > 0 ? args[0] : "")));
		}
		stranger.connect();
	}
	
	/** Connect on the welcome screen, and a stranger to pair with. */
	void pair() throws Exception {
		idle();
		find(R.id.connect_button).performClick();
		connectStranger();
		waitUntil(() -> input().isEnabled());
	}
	
	void strangerSays(String event, String json) throws Exception {
		// The text is parsed to JSON so it goes out as an object, like the app's own emits.
		stranger.emit(event, new org.json.JSONObject(json));
	}
	
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	void waitUntil(Callable<Boolean> condition) throws Exception {
		// A deadline of 40 seconds, in nanoseconds.
		long deadline = System.nanoTime() + 40_000_000_000L;
		while (System.nanoTime() < deadline) {
			// Queued main-looper messages run before each check, because socket callbacks reach
			// the views only through handler.
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// The failure message shows what the stranger heard and what the server printed, to show
		// how far the exchange got.
		fail("timed out; the stranger heard " + heard + "; the server printed " + serverOutput);
	}
	
	View find(int id) {
		return main.findViewById(id);
	}
	
	EditText input() {
		return (EditText) find(R.id.input_text);
	}
	
	ListView messages() {
		return (ListView) find(R.id.messages);
	}
	
	/** The row that the list shows for the position'th message. */
	View row(int position) {
		// Idles first so the list has laid out its latest rows. getChildAt counts only visible
		// rows, so position matches the message only while the list shows its top.
		idle();
		return messages().getChildAt(position);
	}
	
}
