/*
 * Checks answer picking against the a.txt resource: a storm sets its answer at once but shows it
 * only when the storm ends, and each of the 93 answers fits into three lines of at most 28
 * characters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import org.junit.Test;

public class AskTest {

	private static List<String> answers() {
		InputStream in = AskTest.class.getResourceAsStream("/a.txt");
		// The \A delimiter makes the whole stream a single token, so next() reads the file in
		// full.
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
		// The first and last characters are dropped before splitting on '|', so only the text
		// between them becomes answers.
		return Arrays.asList(text.substring(1, text.length() - 1).split("\\|"));
	}

	private static String shown(FortuneCanvas canvas) {
		for (String line : canvas.answerLines)
			assertTrue(line, line.length() <= 28);
		// Blank lines join into spaces that trim to an empty string, which is what a screen with
		// no answer gives.
		return (canvas.answerLines[0] + " " + canvas.answerLines[1] + " " + canvas.answerLines[2]).trim();
	}

	@Test
	public void selectRunsTheStormThatRevealsAnAnswer() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		RunningProgram.press("SELECT", "SELECT");
		assertEquals(4, canvas.state);
		assertTrue(canvas.thunderActive);
		assertFalse(canvas.showAnswer);
		assertTrue(answers().contains(shown(canvas)));
		RunningProgram.waitFor(() -> !canvas.thunderActive);
		assertTrue(canvas.showAnswer);

		// asked again once the answer has shown, the new one shows when that storm ends
		RunningProgram.press("SELECT");
		RunningProgram.waitFor(() -> canvas.thunderTimer >= 74);
		long[] askedAt = new long[1];
		// Reading the timer and sending the key in one event-thread task keeps the storm from
		// moving on between the two.
		RunningProgram.onEventThread(() -> {
			askedAt[0] = canvas.thunderTimer;
			canvas.keyPressed(-5);
		});
		assertTrue(askedAt[0] >= 74 && askedAt[0] < 80);
		RunningProgram.waitFor(() -> !canvas.thunderActive);
		assertTrue(canvas.showAnswer);

		RunningProgram.press("SOFT2");
		assertEquals(2, canvas.state);
		assertEquals("", shown(canvas));
	}

	@Test(timeout = 10000)
	public void everyAnswerIsReadAndWrappedIntoAtMostThreeLines() throws Exception {
		FortuneCanvas canvas = RunningProgram.menu();
		List<String> answers = answers();
		assertEquals(93, answers.size());
		Random random = canvas.random;
		try {
			for (int id = 1; id <= 93; id++) {
				final int drawn = id;
				canvas.random = new Random() {
					public int nextInt() {
						return drawn;
					}
				};
				canvas.pickAnswer();
				assertEquals(answers.get(id - 1), shown(canvas));
			}
		} finally {
			// The canvas is shared by every test in the JVM, so its generator is put back even
			// when an assertion fails.
			canvas.random = random;
		}
	}
}
