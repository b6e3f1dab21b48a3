package solnozo.chatlokaal;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Caches a settings row's title, subtitle and checkbox views; SettingsAdapter stores it as the
 * row's tag.
 */
class SettingViewHolder {
	public TextView title;
	public TextView subtitle;
	public CheckBox checkBox;
	SettingsAdapter adapter;
	
	SettingViewHolder(SettingsAdapter adapter) {
		this.adapter = adapter;
	}
}
