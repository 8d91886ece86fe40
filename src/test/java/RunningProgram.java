import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The program as MicroEmulator runs it: started once per JVM in headless mode, and driven through
 * the emulated phone's buttons.
 */
final class RunningProgram {

	/**
	 * One MIDlet per JVM, shared by every test class, so state carries from test to test.
	 */
	private static Prophecy midlet;

	private RunningProgram() {
	}

	/** Starts the MIDlet if this JVM has not yet, and returns its canvas once the menu is open. */
	static FortuneCanvas menu() throws Exception {
		if (midlet == null) {
			// "--rms memory" keeps records only in memory, so each JVM begins as a first start
			// with default records.
			Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "Prophecy" });
			midlet = Prophecy.instance;
		}
		// The menu is state 2; until the splash ends gameCanvas may be null or in another state.
		waitFor(() -> midlet.gameCanvas != null && midlet.gameCanvas.state == 2);
		return midlet.gameCanvas;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is polled from the test thread every 20 ms, for at most 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not reached within 10 s");
			Thread.sleep(20);
		}
	}

	/** Presses and releases the named buttons of the phone in turn, and waits until all are handled. */
	static void press(String... buttons) throws InterruptedException {
		send(buttons);
		// The empty task runs only after the key events queued ahead of it, so it acts as a
		// barrier.
		onEventThread(() -> {
		});
	}

	/** Presses and releases the named buttons of the phone in turn; their keys are handled later. */
	static void send(String... buttons) {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		// A name matching no button sends nothing and raises no error.
		for (String name : buttons)
			for (Object button : DeviceFactory.getDevice().getButtons())
				if (((J2SEButton) button).getName().equals(name)) {
					input.buttonPressed((J2SEButton) button, '\0');
					input.buttonReleased((J2SEButton) button, '\0');
				}
	}

	/** Runs the task on the display's event thread, after the events queued before it. */
	static void onEventThread(Runnable task) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(() -> {
			task.run();
			done.countDown();
		});
		// If the task throws, countDown is skipped and this fails only after the full 10 s.
		if (!done.await(10, TimeUnit.SECONDS))
			throw new AssertionError("event thread did not run the task within 10 s");
	}

	/** The five option records, as stored. */
	static String records() {
		// Values are joined by single spaces, e.g. "1 1 8 0 20".
		String s = "";
		for (int i = 1; i <= 5; i++)
			s += (i > 1 ? " " : "") + midlet.optionsThread.readRecord(i);
		return s;
	}
}
