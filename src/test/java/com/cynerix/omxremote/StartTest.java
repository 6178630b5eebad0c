/*
 * Checks the first start with its own Box instead of AppTest. With pref_hostname empty, launching
 * MainActivity must start InitialSettingsActivity. Clicking that screen's last list entry must
 * then send exactly one local MainActivity.CONNECT broadcast and finish the screen.
 */
package com.cynerix.omxremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first start with no host set opens the initial settings, whose Connect asks to connect. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartOpensInitialSettingsAndConnectBroadcasts() throws Exception {
		Box box = new Box();
		box.settings("pref_hostname", "");
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		box.pump();

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(InitialSettingsActivity.class.getName(), next.getComponent().getClassName());

		final List<String> received = new ArrayList<String>();
		// The receiver is registered before the click so the settings screen's broadcast is
		// counted; it records each action, so a second send would show as size 2.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getAction());
			}
		}, new IntentFilter("MainActivity.CONNECT"));

		// The settings screen is built from the exact intent MainActivity started, not a fresh
		// one.
		InitialSettingsActivity settings = Robolectric.buildActivity(InitialSettingsActivity.class, next).setup().get();
		ListView list = settings.getListView();
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		box.pump();

		assertEquals(1, received.size());
		assertTrue(settings.isFinishing());
		box.stop();
	}
}
