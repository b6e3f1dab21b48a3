package solnozo.chatlokaal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import org.junit.Test;

public class MainTest extends StandInTest {
	
	@Test
	public void startShowsWelcomeScreen() {
		Button connect = (Button) find(R.id.connect_button);
		assertNotNull(connect);
		assertEquals("Connect", connect.getText().toString());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WelcomeFragment);
	}
	
}
