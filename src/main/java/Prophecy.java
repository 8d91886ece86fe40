import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point; the static instance lets quit() be called from anywhere without passing the
 * MIDlet around.
 */
public class Prophecy extends MIDlet {

	static Prophecy instance;
	FortuneCanvas gameCanvas = null;
	OptionsThread optionsThread = null; //load and save options
	
	public Prophecy() {
		instance = this;
	}
	public final void startApp() {

		// The options thread is created first so its record store is open before the canvas is
		// built. A resume after pauseApp keeps both.
		if (gameCanvas == null) {
			optionsThread = new OptionsThread(this);
			optionsThread.start();

			gameCanvas = new FortuneCanvas(this);
		}
		Display.getDisplay(this).setCurrent(gameCanvas);
		gameCanvas.start();
	}
	
	public final void pauseApp(){
	}

	public final void destroyApp(boolean unconditional) {
	}

	/**
	 * Clears instance after notifyDestroyed, so a second call throws NullPointerException.
	 */
	public final static void quit() {
		instance.notifyDestroyed();
		instance = null;
	}
}
