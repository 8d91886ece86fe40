/*
 * Reads a named .amr resource into bytes and wraps them in a device Sound that play() plays once.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class SoundPlayer {

	public byte[] data = null;
	public Sound sound = null;

	public SoundPlayer() {
	}

	public final void load(String name) {
		data = readResource(name);
		if (data != null)
			sound = new Sound(data, 5);
	}

	public final void play() {
		if (sound != null)
			sound.play(1);
	}

	public final byte[] readResource(String name) {
		byte[] data = null;
		try {
			InputStream is = getClass().
					getResourceAsStream("/" + name + ".amr");
			// A missing resource still reaches is.read(), whose exception is caught; data stays
			// null and load keeps the previous sound.
			if (is == null) {
				System.err.println("not found " + name);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int ch = is.read();
			while (ch >= 0) {
				bytes.write(ch);
				ch = is.read();
			}
			data = bytes.toByteArray();
			is.close();
		} catch (Exception ex) {
			System.err.println("Exception at SoundPlayer.readResource " + ex.toString());
		}
		return data;
	}
}
