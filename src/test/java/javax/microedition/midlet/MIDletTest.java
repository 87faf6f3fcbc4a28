package javax.microedition.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import j2ab.android.BridgeTestRunner;

import javax.microedition.io.ConnectionNotFoundException;

@RunWith(BridgeTestRunner.class)
public class MIDletTest {

	static class Game extends MIDlet {
		protected void startApp() { }
		protected void pauseApp() { }
		protected void destroyApp(boolean unconditional) { }
	}

	@Test
	public void platformRequestOpensTheUrlOrSaysNothingCan() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		MIDlet.DEFAULT_ACTIVITY = activity;
		MIDlet midlet = new Game();
		String url = "market://details?id=bridge.monsterjam";
		try {
			midlet.platformRequest(url);
			fail("no store is installed");
		} catch (ConnectionNotFoundException e) {
		}
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new android.content.pm.ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Details";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, store);
		midlet.platformRequest(url);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(url, started.getDataString());

		midlet.notifyDestroyed();
		assertTrue(activity.isFinishing());
	}
}
