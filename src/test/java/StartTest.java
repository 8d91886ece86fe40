import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashEndsInTheMenuAndAFirstStartWritesTheDefaults() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		assertEquals(2, canvas.stage);
		assertEquals("1 1 8 0 20", RunningProgram.records());
		assertEquals("SOUND OFF", canvas.soundLabel);
	}
}
