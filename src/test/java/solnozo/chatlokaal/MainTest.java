/*
 * Checks the welcome screen, the settings screen opened from the options menu, and the settings'
 * effects. The typing toggle must silence typing events in a real chat. A recycled settings row
 * must not leak one key's state into another. Clearing images removes downloaded files. Long
 * presses on the welcome screen switch the server url.
 */
package solnozo.chatlokaal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends StandInTest {
	
	/** The settings list, opened from Main's options menu. */
	ListView openSettings() {
		// The menu item must exist before it is clicked.
		assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.settings));
		shadowOf(main).clickMenuItem(R.id.settings);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		// Robolectric records started activities without launching them, so the test builds the
		// screen from the captured intent.
		Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
		idle();
		// The list set as content is the settings screen's only view.
		return (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
	}
	
	@Test
	public void startShowsWelcomeScreen() {
		Button connect = (Button) find(R.id.connect_button);
		assertEquals("Connect", connect.getText().toString());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WelcomeFragment);
	}
	
	@Test
	public void showTypingOffSendsNoTypingNotice() throws Exception {
		View row = openSettings().getChildAt(0);
		assertEquals("Show typing", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Let the stranger see when you are typing",
			((TextView) row.findViewById(R.id.subtitle)).getText().toString());
		CheckBox box = (CheckBox) row.findViewById(R.id.checkBox);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// A click on the row toggles both the box and the stored preference.
		row.performClick();
		assertTrue(box.isChecked() && prefs.getBoolean("a", false));
		// The check box takes the same way as the row.
		box.performClick();
		// The setting is off again, so the chat below must not send typing events.
		assertFalse(box.isChecked() || prefs.getBoolean("a", true));
		
		pair();
		input().setText("quiet");
		find(R.id.action_send).performClick();
		waitUntil(() -> heard.size() == 2);
		// Only ready and the message arrive, with no typing events.
		assertEquals("[ready , message {\"message\":\"quiet\"}]", heard.toString());
	}
	
	@Test
	public void recycledSettingsRowLeavesTheOtherSettingAlone() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		prefs.edit().putBoolean("on", true).commit();
		SettingsAdapter adapter = new SettingsAdapter(main, new SettingItem[] { setting("on"), setting("off") });
		// The row built for on is reused to show off. Binding must not write the reused box's
		// checked state into either key.
		View row = adapter.getView(0, null, null);
		adapter.getView(1, row, null);
		assertTrue(prefs.getBoolean("on", false));
		// off stays unset, and the reused box shows unchecked.
		assertFalse(prefs.getBoolean("off", false) || ((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
	}
	
	Setting setting(String key) {
		// An anonymous Setting with only the abstract part filled in. The title reuses a real
		// string.
		Setting setting = new Setting() {
			public CharSequence getSubtitle() {
				return null;
			}
		};
		setting.title = R.string.setting_show_typing;
		setting.key = key;
		return setting;
	}
	
	@Test
	public void clearImagesDeletesDownloads() throws Exception {
		// A file in the download directory, so clearing must remove it.
		File image = new File(main.getExternalFilesDir(null), "image1.tmp");
		assertTrue(image.createNewFile());
		View row = openSettings().getChildAt(1);
		assertEquals("Clear images", ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.performClick();
		assertFalse(image.exists());
		assertEquals("Downloaded images deleted", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void thirdLongPressSwitchesToTestServer() {
		View welcome = (View) find(R.id.connect_button).getParent();
		// Two long presses leave the url unchanged. The third switches it and shows a toast.
		welcome.performLongClick();
		welcome.performLongClick();
		assertEquals("http://127.0.0.1:" + PORT, ServerConfig.url);
		welcome.performLongClick();
		assertEquals("http://192.168.1.107:1040", ServerConfig.url);
		assertEquals("Test mode", ShadowToast.getTextOfLatestToast());
	}
	
}
