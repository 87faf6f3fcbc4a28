/*
 * An IOException that MIDlet.platformRequest throws when no activity resolves the URL's view
 * intent.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * Thrown when no application can open the requested address.
 */
public class ConnectionNotFoundException extends IOException {

	public ConnectionNotFoundException(String message) {
		super(message);
	}
}
