/*
 * Builds an about screen showing a logo, a "Powered by" line and two more images, all centred. The
 * constructor fills the form once through buildItems. If loading any image throws, the loads after
 * it are skipped and those images stay null. Every item is still appended, in the same order.
 */
package zalririo;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

public class AboutForm extends Form
{
	private ZalriRio app;

	private Image logoImage;

	private Image icqImage;

	private Image spareImage;

	private Image vegaImage;

	private ImageItem logoItem;

	private ImageItem icqItem;

	private ImageItem spareImageItem;

	private StringItem poweredByItem;

	private StringItem spareItem;

	private ImageItem vegaItem;

	public AboutForm(ZalriRio app)
	{
		super("SMSSend");
		this.app = app;
		try
		{
			buildItems();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void buildItems() throws Exception
	{
		try
		{
			// All three loads share one try, so a missing logo also leaves the other two images
			// unloaded.
			logoImage = Image.createImage("/logo.png");
			icqImage = Image.createImage("/icq.png");
			vegaImage = Image.createImage("/vega.png");
		}
		catch (Exception e)
		{
		}
		poweredByItem = new StringItem("", "\nPowered by");
		logoItem = new ImageItem("", logoImage, ImageItem.LAYOUT_CENTER, "SmsSend");
		icqItem = new ImageItem("", icqImage, ImageItem.LAYOUT_CENTER, "ICQ");
		vegaItem = new ImageItem("", vegaImage, ImageItem.LAYOUT_CENTER, "Vega");
		append(logoItem);
		append(poweredByItem);
		append(icqItem);
		append(vegaItem);
	}
}
