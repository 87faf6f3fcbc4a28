package j2ab.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import j2ab.android.BridgeTestRunner;

import javax.microedition.midlet.MIDlet;

@RunWith(BridgeTestRunner.class)
public class AndroidPlayerTest {

	@Test
	public void streamPlaysLoopedUntilStopped() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity activity = Robolectric.setupActivity(Activity.class);
		MIDlet.DEFAULT_ACTIVITY = activity;
		AndroidPlayer player = new AndroidPlayer(new ByteArrayInputStream("MThd".getBytes()), "audio/midi");
		player.setLoopCount(-1);
		player.start();
		assertTrue(player.mp.isLooping());
		assertTrue(player.mp.isPlaying());
		player.stop();
		assertFalse(player.mp.isPlaying());
		// the data went through the cache only while the player was prepared
		assertEquals(0, activity.getCacheDir().list().length);
	}
}
