// Stand-in for the device's GIF decoder behind android.graphics.Movie (Robolectric has none).
package com.example.insai;

import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's Movie decodes nothing. Here a GIF stream decodes to a Movie of the GIF's size, so
 * that xUtils' image loader makes its GifDrawable of "assets://coins.gif" as on a device. Frames
 * are not drawn. Registered in robolectric.properties.
 */
@Implements(Movie.class)
public class ShadowMovie {
	/**
	 * Set only in decodeStream; a Movie made any other way reports 0.
	 */
	private int width;
	private int height;

	@Implementation
	protected static Movie decodeStream(InputStream stream) throws IOException {
		byte[] header = new byte[10];
		// readFully throws EOFException when the stream holds fewer than 10 bytes; on success
		// those 10 bytes are consumed from the stream.
		new DataInputStream(stream).readFully(header);
		if (header[0] != 'G' || header[1] != 'I' || header[2] != 'F') {
			return null;
		}
		// The Movie is made without running its constructor, and extract returns this class's
		// instance for it because this shadow is registered for Movie.
		Movie movie = Shadow.newInstanceOf(Movie.class);
		ShadowMovie shadow = Shadow.extract(movie);
		// A GIF header stores the logical screen width and height little-endian at bytes 6 to 9.
		// For example, low byte 0x40 and high byte 0x01 give 64 + 256 = 320.
		shadow.width = (header[6] & 0xff) | (header[7] & 0xff) << 8;
		shadow.height = (header[8] & 0xff) | (header[9] & 0xff) << 8;
		return movie;
	}

	@Implementation
	protected int width() {
		return width;
	}

	@Implementation
	protected int height() {
		return height;
	}
}
