/*
 * Turns a checkbox toggle into a click on its row, so toggling the box runs the same
 * SettingClickListener logic as tapping the row.
 */
package solnozo.chatlokaal;

import android.view.View;
import android.widget.CompoundButton;

class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	SettingsAdapter adapter;
	View row;
	
	SettingCheckListener(SettingsAdapter adapter, View row) {
		this.adapter = adapter;
		this.row = row;
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		row.performClick();
	}

}
