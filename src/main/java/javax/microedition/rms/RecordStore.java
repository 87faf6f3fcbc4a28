/*
 * Keeps a store's records in two parallel lists, ids and records. openRecordStore reads them whole
 * from the store's file, and save rewrites the whole file after every add or delete. The file
 * holds the next id, the count, then for each record its id, length and bytes, as DataOutputStream
 * ints. setApplicationName picks the folder and is read at each open.
 */
package javax.microedition.rms;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

/**
 * A named store of records, each a byte array with an id from 1 up. Each store is a file in the
 * app's private storage, in the folder named by setApplicationName, so it outlives the activity.
 */
public class RecordStore {

	private static String applicationName;

	private final File file;
	/**
	 * Never reused: after id 3 of 3 is deleted, the next add still gets 4, and the value is saved
	 * so this holds across opens.
	 */
	private int nextRecordId = 1;
	final List<Integer> ids = new ArrayList<Integer>();
	/**
	 * The same index in both lists belongs to one record.
	 */
	final List<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}

	/** Names the folder that holds the stores of the MIDlet. */
	public static void setApplicationName(String name) {
		applicationName = name;
	}

	/** Opens the store; a missing one is made when createIfNecessary, else it throws. */
	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary) throws IOException {
		// getDir creates the folder when it is missing.
		File folder = MIDlet.DEFAULT_ACTIVITY.getDir(applicationName, Context.MODE_PRIVATE);
		RecordStore store = new RecordStore(new File(folder, recordStoreName));
		if (store.file.exists()) {
			DataInputStream in = new DataInputStream(new FileInputStream(store.file));
			try {
				// Read in the order save writes: next id, count, then id, length and bytes for
				// each record.
				store.nextRecordId = in.readInt();
				for (int i = in.readInt(); i > 0; i--) {
					store.ids.add(in.readInt());
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					store.records.add(data);
				}
			} finally {
				in.close();
			}
		} else if (createIfNecessary) {
			// An empty store is written at once, so the file exists at the next open.
			store.save();
		} else {
			throw new FileNotFoundException("no record store " + recordStoreName);
		}
		return store;
	}

	/** Adds a record and returns its id. */
	public int addRecord(byte[] data, int offset, int numBytes) throws IOException {
		byte[] record = new byte[numBytes];
		// The record is copied, so later changes to data don't reach the store.
		System.arraycopy(data, offset, record, 0, numBytes);
		ids.add(nextRecordId);
		records.add(record);
		nextRecordId++;
		save();
		// The id just given out, as nextRecordId has already moved past it.
		return nextRecordId - 1;
	}

	public void deleteRecord(int recordId) throws IOException {
		// The int is boxed, so indexOf finds the position of that id value.
		int index = ids.indexOf(recordId);
		if (index < 0) {
			throw new IOException("no record " + recordId);
		}
		// remove(int) removes by position here, and both lists drop the same index.
		ids.remove(index);
		records.remove(index);
		save();
	}

	/** The game passes no filter and no comparator: the records come in the order they were added. */
	public RecordEnumeration enumerateRecords(Object filter, Object comparator, boolean keepUpdated) {
		return new RecordEnumeration(this);
	}

	/** Every change is already written, so nothing is left to do. */
	public void closeRecordStore() {
	}

	private void save() throws IOException {
		// Truncates and rewrites the whole file, so each change costs time in line with the
		// store's size.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeInt(nextRecordId);
			out.writeInt(ids.size());
			for (int i = 0; i < ids.size(); i++) {
				out.writeInt(ids.get(i));
				out.writeInt(records.get(i).length);
				out.write(records.get(i));
			}
		} finally {
			out.close();
		}
	}
}
