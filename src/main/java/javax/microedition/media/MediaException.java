/*
 * Checked exception of the media API, thrown by AndroidPlayer.stop.
 */
package javax.microedition.media;

/**
 * Thrown when a player can't do what it is asked.
 */
public class MediaException extends Exception {

	public MediaException(String message) {
		super(message);
	}
}
