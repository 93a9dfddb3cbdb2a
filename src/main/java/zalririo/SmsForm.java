/*
 * Shows an SMS message above three address fields: country, area and number. The message is shown
 * either as a read-only StringItem or as an editable TextField, as chosen at construction. setText
 * and getText route to the chosen widget. parseAddress splits a phone number string into the three
 * fields, and getCombined joins them back with dashes.
 */
package zalririo;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class SmsForm extends Form
{
	private ZalriRio app;

	private TextField firstField;

	private TextField subField;

	private TextField codeField;

	private TextField textField;

	private StringItem textItem;

	/**
	 * Fixed at construction. It selects which text widget buildForm appends and which one setText
	 * and getText use.
	 */
	private boolean useItem;

	public SmsForm(boolean item, ZalriRio app)
	{
		super("SMSSend");
		this.app = app;
		this.useItem = item;
		try
		{
			buildForm();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getFirstField()
	{
		return firstField.getString();
	}

	public void setText(String value)
	{
		if (useItem == true)
			textItem.setText(value);
		else
			textField.setString(value);
	}

	public String getSecondField()
	{
		return subField.getString();
	}

	public void setCode(String value)
	{
		codeField.setString(value);
	}

	/**
	 * Both a "386" prefix and the listed leading-zero prefixes fill the fields the same way. For
	 * example, "+386-41-123456", "38641123456" and "041123456" each set 386, 41 and 123456.
	 */
	public void parseAddress(String text)
	{
		String buffer = text;
		// A leading "+" is dropped before any parsing.
		if (substring(buffer, 0, 0).compareTo("+") == 0)
		{
			buffer = substring(buffer, 1, buffer.length() - 1);
		}
		if (buffer.indexOf("-") != -1)
		{
			int counter = 0;
			while (buffer.indexOf("-") != -1)
			{
				// Each pass takes the text before the next dash and keeps the rest. For
				// "386-41-123456": the first pass sets "386"; the second sets "41", and the code
				// gets the remaining "123456".
				String current = substring(buffer, 0, buffer.indexOf("-") - 1);
				buffer = substring(buffer, buffer.indexOf("-") + 1, buffer.length() - 1);
				switch (counter)
				{
				case 0:
					setFirst(current);
				break;
				case 1:
					setSecond(current);
					// The code gets everything after the second dash, so "1-2-3-4" sets the code
					// to "3-4".
					setCode(buffer);
				break;
				};
				counter++;
			}
		}
		else
		{
			if (substring(buffer, 0, 2).compareTo("386") == 0)
			{
				setFirst(substring(buffer, 0, 2));
				setSecond(substring(buffer, 3, 4));
				setCode(substring(buffer, 5, buffer.length() - 1));
			}
			else
			{
				if (substring(buffer, 0, 2).compareTo("041") == 0 || substring(buffer, 0, 2).compareTo("031") == 0 || substring(buffer, 0, 2).compareTo("051") == 0 || substring(buffer, 0, 2).compareTo("040") == 0 || substring(buffer, 0, 2).compareTo("070") == 0)
				{
					setFirst("386");
					setSecond(substring(buffer, 1, 2));
					setCode(substring(buffer, 2 + 1, buffer.length() - 1));
				}
				else
				{
					if (substring(buffer, 0, 4).compareTo("923") == 0)
					{
						getCombined();
					}
				}
			}
		}
	}

	public String getText()
	{
		if (useItem == true)
			return textItem.getText();
		else
			return textField.getString();
	}

	public void setFirst(String value)
	{
		firstField.setString(value);
	}

	private String substring(String text, int bat_dau, int ket_thuc)
	{
		String line = "";
		if (text.length() > 0)
		{
			if (bat_dau < 0 || bat_dau >= text.length()) return "";
			if (ket_thuc < bat_dau || ket_thuc >= text.length()) return "";
			for (int vi_tri = bat_dau; vi_tri <= ket_thuc; vi_tri++)
			{
				line += text.charAt(vi_tri);
			}
		}
		return line;
	}

	private void buildForm() throws Exception
	{
		textItem = new StringItem("", "");
		// The message field allows 160 characters and each address field allows 16. Both text
		// widgets are created, but only one is appended.
		textField = new TextField("", "", 160, TextField.ANY);
		firstField = new TextField("", "", 16, TextField.ANY);
		subField = new TextField("", "", 16, TextField.ANY);
		codeField = new TextField("", "", 16, TextField.ANY);
		if (useItem == true)
		{
			append(textItem);
			append(new StringItem("", "\n-----\n"));
		}
		else
		{
			append(textField);
			append(new StringItem("", "-----\n"));
		}
		append(firstField);
		append(subField);
		append(codeField);

	}

	/**
	 * Joins the three fields as first-second-code, the dashed form that parseAddress splits.
	 */
	public String getCombined()
	{
		return getFirstField() + "-" + getSecondField() + "-" + getCodeField();
	}

	public String getCodeField()
	{
		return codeField.getString();
	}

	public void setSecond(String value)
	{
		subField.setString(value);
	}
}
