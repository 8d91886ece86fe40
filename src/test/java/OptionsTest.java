import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OptionsTest {

	@Test
	public void optionsEditAndSaveAllFiveRecords() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		// The options screen is opened by setting its state directly; its cursor starts on row 0.
		canvas.state = 3;
		// sound off; the count cycles past 8 to 1; RANG MIN takes two typed digits and no more
		RunningProgram.press("LEFT", "DOWN", "DOWN", "RIGHT", "DOWN", "1", "5", "7");
		assertEquals(3, canvas.optionsCursor);
		assertEquals("15", canvas.inputText);
		RunningProgram.press("SOFT2");
		assertEquals(2, canvas.state);
		// Record 2 is untouched by these keys; records 3 to 5 hold the count and the range.
		assertEquals("0 1 1 15 20", RunningProgram.records());

		// the count cycles back from 1 to 8, and a span of 15-20 is then too small for 8 unique
		// numbers, so the range goes back to 0-20
		canvas.state = 3;
		RunningProgram.press("DOWN", "DOWN", "LEFT", "SOFT2");
		assertEquals("0 1 8 0 20", RunningProgram.records());
	}

	@Test
	public void theLeftSoftKeyClearsARangeField() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		canvas.state = 3;
		// UP from row 0 wraps to row 4, RANG MAX; the digit typed is dropped unstored.
		RunningProgram.press("UP", "9", "SOFT1");
		assertEquals(4, canvas.optionsCursor);
		assertEquals(20, canvas.rangeMax);
		assertEquals("", canvas.inputText);
		RunningProgram.press("UP", "4", "SOFT1");
		assertEquals(0, canvas.rangeMin);
		// Back to the menu, so the next test starts there.
		RunningProgram.press("SOFT2");
	}
}
