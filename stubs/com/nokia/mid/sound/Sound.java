// Stand-in for Nokia's Sound, which no registry serves. It stands for the phone's speaker, which
// is not rebuilt here: it keeps the data, and play prints one line with the byte count and loops.
package com.nokia.mid.sound;

public class Sound {

	private final byte[] data;

	/**
	 * Unlike Nokia's Sound, type is ignored and play only prints.
	 */
	public Sound(byte[] data, int type) {
		this.data = data;
	}

	public void play(int loop) {
		System.out.println("sound: " + data.length + " bytes, " + loop + " loop(s)");
	}
}
