/*
 * Steps the menu with the phone's keys and checks the index, the screen state each key leads to,
 * and the sound setting as kept in the record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Each test starts and ends on the menu with START selected. */
public class MenuTest {

	@Test
	public void upAndDownWrapAroundTheFourEntries() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		RunningProgram.press("UP");
		// UP from START, index 0, wraps to the last entry, 3; three DOWNs from 0 then reach 3 and
		// a fourth wraps back to 0.
		assertEquals(3, canvas.menuIndex);
		RunningProgram.press("DOWN");
		assertEquals(0, canvas.menuIndex);
		RunningProgram.press("DOWN", "DOWN", "DOWN");
		assertEquals(3, canvas.menuIndex);
		RunningProgram.press("DOWN");
		assertEquals(0, canvas.menuIndex);
	}

	@Test
	public void selectOpensTheAnswerScreenAndTheLeftSoftKeyOpensHelp() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		RunningProgram.press("SELECT");
		assertEquals(4, canvas.state);
		RunningProgram.press("SOFT2");
		assertEquals(2, canvas.state);
		// Back on the menu the index is still 0, so two DOWNs reach entry 2, where the left soft
		// key opens help.
		RunningProgram.press("DOWN", "DOWN", "SOFT1");
		assertEquals(5, canvas.state);
		RunningProgram.press("UP", "SELECT", "SOFT1");
		assertEquals("help ignores all but the right soft key", 5, canvas.state);
		RunningProgram.press("SOFT2");
		assertEquals(2, canvas.state);
		RunningProgram.press("UP", "UP");
		assertEquals(0, canvas.menuIndex);
	}

	@Test
	public void soundEntryFlipsTheSettingItsLabelAndRecordOne() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		RunningProgram.press("DOWN", "SELECT");
		assertFalse(canvas.soundOn);
		assertEquals("SOUND ON", canvas.soundLabel);
		// The sound flag is the first character of the stored records, 0 once sound is off.
		assertEquals("0", RunningProgram.records().substring(0, 1));
		// a restart reads the settings back from the record store
		canvas.soundOn = true;
		canvas.loadSettings();
		assertFalse(canvas.soundOn);

		// SELECT on the still-chosen sound entry turns it back on, and UP returns to START as the
		// class requires.
		RunningProgram.press("SELECT", "UP");
		assertTrue(canvas.soundOn);
		assertEquals("SOUND OFF", canvas.soundLabel);
		assertEquals("1", RunningProgram.records().substring(0, 1));
	}
}
