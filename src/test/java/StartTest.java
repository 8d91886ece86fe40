/*
 * Checks the start-up path into the menu with its default records, and that a pause and resume
 * through MicroEmulator keep the same canvas, options thread and screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {

	@Test
	public void splashEndsInTheMenuAndAFirstStartWritesTheDefaults() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		assertEquals(2, canvas.stage);
		// A first sound record of 1 matches the menu offering SOUND OFF.
		assertEquals("1 1 8 0 20", RunningProgram.records());
		assertEquals("SOUND OFF", canvas.soundLabel);
	}

	@Test
	public void resumingAfterAPauseKeepsTheScreenAndItsOptions() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		OptionsThread options = Prophecy.instance.optionsThread;
		MIDletAccess host = MIDletBridge.getMIDletAccess(Prophecy.instance);
		host.pauseApp();
		host.startApp();
		assertSame(canvas, Prophecy.instance.gameCanvas);
		assertSame(options, Prophecy.instance.optionsThread);
		assertEquals(2, canvas.state);
	}
}
