package javax.microedition.rms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.raldania.utils.SSFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import j2ab.android.BridgeTestRunner;

import javax.microedition.midlet.MIDlet;

@RunWith(BridgeTestRunner.class)
public class RecordStoreTest {

	@Before
	public void named() {
		RecordStore.setApplicationName("com.raldania.monsterjam.GameMIDlet");
	}

	private static void save(String store, int value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(value);
		SSFunctions.store(store, out);
	}

	@Test
	public void savesSurviveANewActivity() throws IOException {
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		MIDlet.DEFAULT_ACTIVITY = first.get();
		save("mjgameIdiom2", 3);
		save("mjgameIdiom2", 2);
		first.pause().stop().destroy();

		MIDlet.DEFAULT_ACTIVITY = Robolectric.setupActivity(Activity.class);
		assertEquals(2, SSFunctions.load("mjgameIdiom2").readByte());
		// store keeps only the newest record
		RecordEnumeration records = RecordStore.openRecordStore("mjgameIdiom2", false).enumerateRecords(null, null, false);
		records.nextRecord();
		assertFalse(records.hasNextElement());
	}

	@Test
	public void missingOrEmptyStoreLoadsNothing() {
		MIDlet.DEFAULT_ACTIVITY = Robolectric.setupActivity(Activity.class);
		assertNull(SSFunctions.load("mjgame2"));
		save("mjgame2", 1);
		SSFunctions.deleteRecordStore("mjgame2");
		assertNull(SSFunctions.load("mjgame2"));
	}

	@Test
	public void idsGoOnAfterDeletes() throws IOException {
		MIDlet.DEFAULT_ACTIVITY = Robolectric.setupActivity(Activity.class);
		RecordStore store = RecordStore.openRecordStore("ids", true);
		assertEquals(1, store.addRecord(new byte[] {1}, 0, 1));
		store.deleteRecord(1);
		assertEquals(2, store.addRecord(new byte[] {9, 8, 7}, 1, 2));
		RecordEnumeration records = RecordStore.openRecordStore("ids", false).enumerateRecords(null, null, false);
		assertEquals(2, records.nextRecordId());
		assertFalse(records.hasNextElement());
	}
}
