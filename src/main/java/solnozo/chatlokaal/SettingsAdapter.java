/*
 * Lists settings items and draws each as a row with a title, an optional subtitle and, for boolean
 * settings, a checkbox showing the stored preference. Rows are recycled. Each bind gives the row a
 * fresh SettingClickListener for its current item, and boolean settings also get a fresh
 * SettingCheckListener. Both listeners therefore act on the item the row shows now.
 */
package solnozo.chatlokaal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

public class SettingsAdapter extends ArrayAdapter {
	
	SharedPreferences prefs;
	
	public SettingsAdapter(Context ctx, SettingItem[] items) {
		// Resource 0 is passed because getView inflates its own row layout.
		super(ctx, 0);
		
		for (SettingItem s : items) {
			add(s);
		}
		
		this.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingItem item = (SettingItem)getItem(position);
		
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_setting, null);
		}
		
	 	SettingViewHolder holder = null;	
		
		// A recycled row keeps its holder as tag; a new row gets a new holder.
		if (convertView.getTag() != null) {
			holder = (SettingViewHolder)convertView.getTag();
		} else {
			holder = new SettingViewHolder(this);
		}
		
		convertView.setTag(holder);
		
		// Views are looked up only on the first bind of a holder.
		if (holder.title == null) {
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.subtitle = (TextView)convertView.findViewById(R.id.subtitle);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
		}
		
		holder.title.setText(item.title);
		
		CharSequence subtitle = item.getSubtitle();
		holder.subtitle.setText(subtitle);
		holder.subtitle.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
		
		// Only Setting items show a checkbox; action items hide it.
		holder.checkBox.setVisibility(item instanceof Setting ? View.VISIBLE : View.GONE);
		if (item instanceof Setting) {		
			// The old listener would click the row for the item it showed before.
			holder.checkBox.setOnCheckedChangeListener(null);
			// A missing key shows unchecked, the same default that SettingClickListener uses.
			holder.checkBox.setChecked(prefs.getBoolean(((Setting)item).key, false));
			holder.checkBox.setOnCheckedChangeListener(new SettingCheckListener(this, convertView));
		}
		
		convertView.setOnClickListener(new SettingClickListener(this, item, holder));
		
		return convertView;
	}
	
	
}
