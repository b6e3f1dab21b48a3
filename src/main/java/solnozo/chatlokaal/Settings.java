/*
 * Builds the settings screen in code. Two rows, the typing toggle first and then the clear-images
 * action, sit in a ListView through SettingsAdapter. The tests reach the rows by that position.
 */
package solnozo.chatlokaal;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

public class Settings extends Activity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ShowTypingSetting showTyping = new ShowTypingSetting(this);
		showTyping.title = R.string.setting_show_typing;
		// The preference that TypingWatcher reads.
		showTyping.key = "a";
		
		ClearImagesAction clearImages = new ClearImagesAction(this);
		clearImages.title = R.string.setting_clear_images;
		
		ListView list = new ListView(this);
		list.setAdapter(new SettingsAdapter(this, new SettingItem[] { showTyping, clearImages }));
		setContentView(list);
	}
	
}
