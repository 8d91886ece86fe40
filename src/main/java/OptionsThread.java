/*
 * Keeps game options as string records in a persistent record store and also runs as a thread that
 * loads the title image on request. The constructor opens the store and fills an empty one with
 * five defaults. run waits on this object's monitor and, once notified with splashPending set,
 * loads the image into the canvas.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

//load and write options for the whole game
public final class OptionsThread
		extends Thread {
	public Prophecy app = null; //pointer to main app
	public boolean running = true;
	public boolean splashPending = false;
	private static RecordStore store = null;
	
	//load options on init, write defaults if the store is empty
	public OptionsThread(Prophecy app) {
		this.app = app;
		try {

			store = RecordStore.openRecordStore("davinciOptions", true);

			// Record ids start at 1, so these defaults become records 1 to 5 in this order.
			if (store.getNumRecords() == 0) {
				addRecord("1");
				addRecord("1");
				addRecord("8");
				addRecord("0");
				addRecord("20");
			}

		} catch (Exception e) {
			System.out.println("init options error: " + e);
		}
	}
	//wait for splash needed
	public final synchronized void run() {
		while (running) {
			try {
				System.out.println("try to start");
				wait(); //wait for start flag
			} catch (Exception e) {

			}
			if (splashPending) {
				try {
					app.gameCanvas.background = Image.createImage(
							"/title.png");
				} catch (Exception e) {
					System.out.println("init image error: " + e);
				}
				System.out.println("splash is ready");
				splashPending = false;
			}
		}
	}

	public final String readRecord(int index) {
		// A record longer than 100 bytes makes getRecord throw; that or any other failure leaves n
		// at 0, so an empty string is returned.
		byte[] temp = new byte[100];
		int n = 0;
		try {
			n = store.getRecord(index, temp, 0);
		} catch (Exception e) {
			System.err.println(
					"read record " + index + " " + e.toString());
		}
		return new String(temp, 0, n);
	}
	
	public final void writeRecord(int index, String value) {
		byte[] temp = value.getBytes();
		try {
			store.setRecord(index, temp, 0, temp.length);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}
	
	public final void addRecord(String value) {
		byte[] temp = value.getBytes();
		try {
			store.addRecord(temp, 0, temp.length);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}
}
