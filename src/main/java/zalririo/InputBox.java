/*
 * A text entry screen with empty starting text, taking its title, maximum length and input
 * constraints from the caller.
 */
package zalririo;

import javax.microedition.lcdui.TextBox;

public class InputBox extends TextBox
{
	private ZalriRio app;

	public InputBox(String title, int maxChar, int constraint)
	{
		super(title, "", maxChar, constraint);
		try
		{
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void init() throws Exception
	{

	}
}
