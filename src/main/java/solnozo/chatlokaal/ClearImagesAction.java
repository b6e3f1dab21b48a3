/*
 * A settings action that deletes every file directly inside the app's external files directory and
 * then confirms with a toast.
 */
package solnozo.chatlokaal;

import android.widget.Toast;

import java.io.File;

class ClearImagesAction extends ActionSetting {
	
	Settings settings;
	
	ClearImagesAction(Settings settings) {
		this.settings = settings;
	}
	
	public void apply() {
		// Passing null selects the top-level external files directory rather than a typed
		// subdirectory.
		File dir = settings.getExternalFilesDir(null);
		String[] paths = dir.list();
		
		for (int i = 0; i < paths.length; i++) {
			File f = new File(dir, paths[i]);
			f.delete();
		}
		
		Toast.makeText(settings, R.string.setting_deleted_images, Toast.LENGTH_SHORT).show();
	}
	
	public CharSequence getSubtitle() {
		// SettingsAdapter hides the subtitle view when this is null.
		return null;
	}
	
}
