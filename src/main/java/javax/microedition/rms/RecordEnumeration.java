/*
 * Iterates over a snapshot of a RecordStore. The package-private constructor copies the store's id
 * and record lists. Both next methods advance one shared index, so a call to either skips that
 * entry for the other.
 */
package javax.microedition.rms;

import java.util.ArrayList;
import java.util.List;

/**
 * Goes once through the records a store held when it was made.
 */
public class RecordEnumeration {

	private final List<Integer> ids;
	private final List<byte[]> records;
	private int next;

	RecordEnumeration(RecordStore store) {
		// Copied lists, so records added or deleted later aren't seen; the byte arrays themselves
		// are shared, hence the clone in nextRecord.
		ids = new ArrayList<Integer>(store.ids);
		records = new ArrayList<byte[]>(store.records);
	}

	public boolean hasNextElement() {
		return next < ids.size();
	}

	/** The next record's id; past the end it throws IndexOutOfBoundsException. */
	public int nextRecordId() {
		return ids.get(next++);
	}

	/** A copy of the next record; past the end it throws IndexOutOfBoundsException. */
	public byte[] nextRecord() {
		// The clone keeps the caller's changes out of the store's record.
		return records.get(next++).clone();
	}
}
