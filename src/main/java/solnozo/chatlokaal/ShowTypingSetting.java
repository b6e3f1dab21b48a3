/*
 * Boolean setting whose subtitle is the show-typing description text, read from the settings
 * screen's resources.
 */
package solnozo.chatlokaal;

class ShowTypingSetting extends Setting {
	
	final Settings settings;
	
	ShowTypingSetting(Settings settings) {
		this.settings = settings;
	}

	public CharSequence getSubtitle() {
		return settings.getText(R.string.setting_show_typing_desc);
	}
	
}
