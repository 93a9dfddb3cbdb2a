package zalririo;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class StreetFinderForm extends Form implements CommandListener
{
	private TextField streetField = new TextField("", "", 20, TextField.ANY);

	private ChoiceGroup intersectionChoice = new ChoiceGroup("", Choice.EXCLUSIVE);

	private Command nextCommand = new Command("Next", Command.SCREEN, 1);

	private Command okCommand = new Command("OK", Command.SCREEN, 1);

	private ZalriRio app;

	private Vector intersections = new Vector();

	public StreetFinderForm(ZalriRio app)
	{
		super("Street Finder");
		this.app = app;
		setCommandListener(this);
		addCommand(new Command("Back", Command.SCREEN, 1));
		streetField.setLabel("Enter Street Name : ");
		append(streetField);
		addCommand(nextCommand);
	}

	public void commandAction(Command c, Displayable s)
	{
		if (c == nextCommand)
		{
			try
			{
				String streetName = streetField.getString().trim().toLowerCase();
				InputStream is = getClass().getResourceAsStream("s/" + streetName + ".txt");
				// The first byte is a marker: 5 or less means the street isn't available yet.
				int index = is.read();
				if (index <= 5)
				{
					is.close();
					app.showAlert("Warning", "Under Constructions");
					return;
				}
				append(intersectionChoice);
				intersectionChoice.setLabel("Choose an intersection : ");
				removeCommand(nextCommand);
				addCommand(okCommand);
				byte[] buffer = new byte[512];
				// Reads at most 512 bytes; any longer file is cut off. One read may return fewer bytes
				// than are left, so reading goes on until the buffer is full or the file ends.
				int length = 0;
				int count = 0;
				while (length < buffer.length && (count = is.read(buffer, length, buffer.length - length)) != -1)
					length += count;
				int i = 0;
				String address = "";
				index = 0;
				for (i = 0; i < length; i++)
				{
					// The text before each '-' becomes a choice label, and the text before each
					// '\n' becomes the map code at the same index.
					if (buffer[i] == '-')
					{
						intersectionChoice.insert(index, address.trim(), null);
						address = "";
						index++;
						continue;
					}
					else
					{
						if (buffer[i] == '\n')
						{
							intersections.addElement(address.trim());
							address = "";
						}
						else
						{
							address += (char) buffer[i];
						}
					}
				}
				// A last line without '\n' still gives its code; a line cut off at 512 bytes loses
				// its label, since its code is incomplete.
				if (intersections.size() < index)
				{
					if (is.read() == -1)
						intersections.addElement(address.trim());
					else
						intersectionChoice.delete(index - 1);
				}
				is.close();
			}
			catch (Exception e)
			{
				System.out.println(e.toString());
				app.showAlert("Error", "Street Not Found in HCM City");
			}
		}
		if (c == okCommand)
		{
			// The selected index picks from intersections, so labels and lines must be in the same
			// order.
			app.showZoomedInMap((String) intersections.elementAt(intersectionChoice.getSelectedIndex()));
		}
		// Matches Back by its label because no field keeps that command.
		if (c.getLabel().equals("Back"))
		{
			app.returnToMap();
		}
	}

	protected void onKey(int keyCode)
	{
	}
}
