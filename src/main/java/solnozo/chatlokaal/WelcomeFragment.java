/*
 * Start screen whose connect button asks the activity to connect. Long presses on the screen are
 * counted, and the third one switches ServerConfig.url to a fixed test server and shows a toast.
 */
package solnozo.chatlokaal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class WelcomeFragment extends android.support.v4.app.Fragment implements View.OnClickListener, View.OnLongClickListener {
	
	Main activity;
	int longClickCount;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (Main) getActivity();
		View v = inflater.inflate(R.layout.fragment_welcome, null);
		v.setOnLongClickListener(this);
		
		View button = v.findViewById(R.id.connect_button);		
		button.setOnClickListener(this);
		
		return v;
	}
	
	public void onClick(View v) {
		activity.connect();
	}
	
	public boolean onLongClick(View v) {
		++longClickCount;
		// Only exactly the third long press acts; later presses change nothing.
		if (longClickCount == 3) {
			Toast.makeText(activity, "Test mode", Toast.LENGTH_SHORT).show();
			ServerConfig.url = "http://192.168.1.107:1040";
		}
		return true;
	}
			

}
