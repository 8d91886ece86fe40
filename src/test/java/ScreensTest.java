/*
 * Paints the menu, help and options screens into an off-screen image and checks, box by box, where
 * light text pixels appear and where none do.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Text is drawn light from Font.png; on these screens only the frame lines are as light. */
public class ScreensTest {

	private Image screen;

	/**
	 * The fill uses the new Graphics's default black, so any light pixel afterwards was drawn by
	 * the canvas.
	 */
	private void paint(FortuneCanvas canvas) throws InterruptedException {
		screen = Image.createImage(176, 208);
		Graphics g = screen.getGraphics();
		// the screen is 220 pixels high, so the 208-pixel background leaves the top rows as they were
		g.fillRect(0, 0, 176, 208);
		RunningProgram.onEventThread(() -> canvas.paint(g));
	}

	/**
	 * A pixel counts as light when red, green and blue all exceed 0xC0; for example 0xC8C8C8
	 * counts and 0xC8C8A0 does not.
	 */
	private boolean light(int x, int y, int width, int height) {
		int[] pixels = new int[width * height];
		screen.getRGB(pixels, 0, width, x, y, width, height);
		for (int p : pixels)
			if ((p >> 16 & 0xFF) > 0xC0 && (p >> 8 & 0xFF) > 0xC0 && (p & 0xFF) > 0xC0)
				return true;
		return false;
	}

	@Test
	public void menuShowsItsFourEntries() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		paint(canvas);
		for (int entry = 0; entry < 4; entry++)
			assertTrue("entry " + entry, light(70, 88 + 12 * entry, 36, 11));
		assertFalse(light(0, 0, 176, 86));
		assertFalse(light(0, 136, 176, 72));
		assertFalse(light(0, 88, 50, 48));
	}

	@Test
	public void helpShowsElevenLinesAndBack() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		RunningProgram.press("DOWN", "DOWN", "SELECT");
		paint(canvas);
		// The image is already painted, so the test returns to the menu first and moves from entry
		// 2 back to START.
		RunningProgram.press("SOFT2", "UP", "UP");
		for (int line = 0; line < 11; line++)
			assertTrue("line " + line, light(12, 46 + 11 * line, 60, 11));
		assertTrue(light(140, 198, 30, 10));
		assertFalse(light(0, 0, 176, 40));
		assertFalse(light(0, 41, 176, 5));
		assertFalse(light(0, 46, 12, 121));
		assertFalse(light(0, 168, 176, 30));
	}

	@Test
	public void multiLineTextLeavesTheWholeScreenToDrawOn() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		screen = Image.createImage(176, 208);
		Graphics g = screen.getGraphics();
		RunningProgram.onEventThread(() -> {
			// A new mutable image starts white, so the band below y 168 reads dark only if the
			// fill after drawLines reaches all of it.
			canvas.fontRenderer.drawLines("YES\u00a3NO", 12, 46, g);
			g.fillRect(0, 168, 176, 40);
		});
		assertFalse(light(0, 168, 176, 40));
	}

	@Test
	public void optionsShowTitleRowsValuesAndBack() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		canvas.state = 3;
		paint(canvas);
		// Setting the state back at once leaves later tests on the menu without a key press.
		canvas.state = 2;
		assertTrue(light(60, 50, 56, 11));
		for (int row = 0; row < 5; row++) {
			assertTrue("label " + row, light(40, 72 + 18 * row, 40, 11));
			assertTrue("value " + row, light(110, 72 + 18 * row, 20, 11));
		}
		assertTrue(light(140, 198, 30, 10));
		assertFalse(light(0, 0, 176, 40));
		assertFalse(light(0, 41, 176, 9));
		assertFalse(light(0, 61, 176, 11));
		assertFalse(light(0, 72, 40, 90));
		assertFalse(light(0, 168, 176, 30));
	}
}
