/*
 * Runs J2ME player calls on android.media.MediaPlayer. The constructor copies the stream into a
 * temporary cache file, prepares mp from it and deletes the file. The other methods pass loop,
 * start and stop calls on to mp.
 */
package j2ab.android.media;

import android.media.MediaPlayer;

import j2ab.android.core.Core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

/**
 * A J2ME player on Android's MediaPlayer, which plays the stream's data.
 */
public class AndroidPlayer {

	/**
	 * Created and prepared by the constructor; if prepare throws, the exception goes to the caller
	 * and the file is still deleted.
	 */
	public MediaPlayer mp;

	/**
	 * Prepares mp with the data of in. MediaPlayer reads the format from the data itself, so
	 * the content type isn't needed.
	 */
	public AndroidPlayer(InputStream in, String type) throws IOException {
		// MediaPlayer plays files, so the data goes through one in the cache for as long as
		// prepare needs it
		File file = File.createTempFile("player", null, MIDlet.DEFAULT_ACTIVITY.getCacheDir());
		try {
			FileOutputStream out = new FileOutputStream(file);
			Core.CopyStream(in, out);
			out.close();
			FileInputStream data = new FileInputStream(file);
			try {
				mp = new MediaPlayer();
				mp.setDataSource(data.getFD());
				mp.prepare();
			} finally {
				data.close();
			}
		} finally {
			file.delete();
		}
	}

	/** -1 plays until stop; any other count plays once. */
	public void setLoopCount(int count) {
		// Counts of 1 and 5 alike turn looping off, so any count other than -1 plays once.
		mp.setLooping(count == -1);
	}

	public void start() {
		mp.start();
	}

	public void stop() throws MediaException {
		try {
			mp.stop();
		} catch (IllegalStateException e) {
			// MediaPlayer rejects stop in some states with IllegalStateException, which reaches
			// the game as the checked J2ME exception.
			throw new MediaException(e.getMessage());
		}
	}
}
