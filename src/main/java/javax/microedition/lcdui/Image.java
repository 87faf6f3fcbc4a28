/*
 * Holds a decoded Android Bitmap as a J2ME image. The two factories decode a classpath resource or
 * a byte range and report failure as an exception, never as a null bitmap, so every Image has a
 * bitmap that Graphics can draw.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An immutable image, held as an Android bitmap.
 */
public class Image {

	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Decodes the image at a path on the classpath, such as /res/raw/cover.png. */
	public static Image createImage(String name) throws IOException {
		// A name with a leading slash is absolute on the classpath; a missing resource gives null,
		// which becomes an IOException.
		InputStream in = Image.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no image " + name);
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("can't decode " + name);
			}
			return new Image(bitmap);
		} finally {
			// Closed also when decoding fails.
			in.close();
		}
	}

	/** Decodes image data, such as a PNG; data that isn't an image throws IllegalArgumentException. */
	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
		if (bitmap == null) {
			throw new IllegalArgumentException("not an image");
		}
		return new Image(bitmap);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
