// Stand-in for Nokia's DirectUtils, which no registry serves: its DirectGraphics draws through
// the MIDP 2.0 Graphics, flipping an image upside down with drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {

	private DirectUtils() {
	}

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
				// Mirroring then turning 180 degrees flips top to bottom; other manipulation bits
				// are ignored, unlike Nokia's, which applies flips and rotations.
				int transform = (manipulation & FLIP_VERTICAL) != 0 ? Sprite.TRANS_MIRROR_ROT180
						: Sprite.TRANS_NONE;
				g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y,
						anchor);
			}
		};
	}
}
