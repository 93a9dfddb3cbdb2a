package zalririo;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class ZalriRio extends MIDlet
{

	// The nine tiles of the view just left, in grid order; a move carries the ones still in sight
	// over to the new view.
	public static Image previousTopLeft;

	public static Image previousTop;

	public static Image previousTopRight;

	public static Image previousLeft;

	public static Image previousCenter;

	public static Image previousRight;

	public static Image previousBottomLeft;

	public static Image previousBottom;

	public static Image previousBottomRight;

	public static String mapCode = "";

	public static boolean enabled = true;

	private MapCanvas zoomedInScreen;

	private MapCanvas2 mapScreen;

	public static int tapX = -1;

	public static int tapY = -1;

	public static boolean zoomedOut = false;

	public void showAlert(String title, String message)
	{
		// Collects garbage before building the alert to free memory.
		System.gc();
		Alert alert = new Alert(title, message, null, AlertType.ALARM);
		alert.setTimeout(10000);
		Display.getDisplay(this).setCurrent(alert);
	}

	public void returnToMap()
	{
		// The zoomedOut flag picks which canvas gets the shared mapCode: true shows the zoomed-out
		// map, false the zoomed-in one.
		if (zoomedOut)
			showMap(mapCode);
		else
			this.showZoomedInMap(mapCode);
	}

	public void destroyApp(boolean unconditional)
	{
	}

	public void showStreetFinder()
	{
		Display.getDisplay(this).setCurrent(new StreetFinderForm(this));
	}

	public void pauseApp()
	{
	}

	public void exit()
	{
		destroyApp(true);
		notifyDestroyed();
	}
	public void showResults()
	{
		Display.getDisplay(this).setCurrent(new AboutScreen(this));
	}

	public void startApp()
	{
		RecordStore store = null;
		int records = 0;
		// Every launch adds one record; the record count decides which screen is shown
		try
		{
			// Every launch adds one record, so the store's record count is the number of launches
			// so far.
			store = RecordStore.openRecordStore("a", true);
			String toStore = "Demo Studio";
			store.addRecord(toStore.getBytes(), 0, toStore.getBytes().length);
			records = store.getNumRecords();
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (store != null)
			{
				try
				{
					store.closeRecordStore();
				}
				catch (Exception e)
				{
				}
			}

		}

		// Up to 25 launches open the map canvas; after that only the about screen shows. If the
		// store can't be opened, the count stays 0 and the map opens.
		if (records <= 25)
		{
			mapScreen = null;
			System.gc();
			mapScreen = new MapCanvas2(this, "05_05");
			Display.getDisplay(this).setCurrent(mapScreen);
		}
		else
			showResults();
	}

	public void showZoomedInMap(String code)
	{
		// Drops the old canvas and collects before building the new one, so two canvases are never
		// held at once.
		zoomedInScreen = null;
		System.gc();
		zoomedInScreen = new MapCanvas(this, code);
		Display.getDisplay(this).setCurrent(zoomedInScreen);
	}

	public void showMap(String code)
	{
		mapScreen = null;
		System.gc();
		mapScreen = new MapCanvas2(this, code);
		Display.getDisplay(this).setCurrent(mapScreen);
	}

}
