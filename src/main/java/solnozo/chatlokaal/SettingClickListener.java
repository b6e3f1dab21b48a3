/*
 * Handles a tap on a settings row. Action items run their apply method. Boolean settings flip the
 * value stored under their key, update the checkbox to match and refresh the subtitle text and
 * visibility.
 */
package solnozo.chatlokaal;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
	
	SettingsAdapter adapter;
	SettingItem item;
	SettingViewHolder holder;
	
	SettingClickListener(SettingsAdapter adapter, SettingItem item, SettingViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}
	
	public void onClick(View v) {
		if (item instanceof ActionSetting) {
			((ActionSetting)item).apply();
		} else if (item instanceof Setting) {
			String key = ((Setting)item).key;
			
			// A missing key counts as false, so the first tap stores true.
			boolean current = adapter.prefs.getBoolean(key, false);
			
			holder.checkBox.setChecked(!current);
			
			// commit writes the change to storage before returning.
			adapter.prefs.edit().putBoolean(key, !current).commit();
			
			CharSequence subtitle = item.getSubtitle();
			holder.subtitle.setText(subtitle);
			holder.subtitle.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
		}
	}
}
