import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest {

	@Test
	public void exitTellsTheHostTheMidletIsDestroyed() throws Exception {
		RunningProgram.menu();
		// UP wraps from START to the last entry, the one that exits.
		RunningProgram.press("UP");
		// Keys are only sent; the wait below checks the outcome instead.
		RunningProgram.send("SELECT");
		// once the MIDlet is destroyed, MicroEmulator shows its launcher in its place
		RunningProgram.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
