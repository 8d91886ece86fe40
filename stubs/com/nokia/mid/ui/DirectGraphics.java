// Stand-in for Nokia's DirectGraphics, which no registry serves: only the vertical flip and the
// image draw that the program calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

	/**
	 * 1 here; Nokia's FLIP_VERTICAL is 0x4000.
	 */
	int FLIP_VERTICAL = 1;

	void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
