/*
 * Keeps an ordered list of string key/value pairs in two parallel arrays and finds keys regardless
 * of case. It persists the pairs to a MIDP record store as one "key=value" record per pair. put,
 * putLine and onLoad append pairs; removeAt and removeKey rebuild both arrays smaller. Each change
 * allocates new arrays sized exactly to the pair count.
 */
package zalririo;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class PairStore
{
	/**
	 * Both arrays always have exactly size elements. They are null while size is zero.
	 */
	private int size = 0;

	private String[] keys;

	private String[] values;

	public String getKey(int position)
	{
		if (position >= 0 && position < size)
		{
			return keys[position];
		}
		return "";
	}

	/**
	 * For example, a stored "38641123456" becomes "386-41-123456", and "041123456" also becomes
	 * "386-41-123456". A value that already contains a dash is returned as is, and any other value
	 * gives "".
	 */
	public String normalizeAddress(String short_code)
	{
		String result = "";
		String buffer = lookup(short_code);
		if (buffer.indexOf("-") != -1)
		{
			result = buffer;
		}
		else
		{
			if (substring(buffer, 0, 2).compareTo("386") == 0)
			{
				result = substring(buffer, 0, 2) + "-" + substring(buffer, 3, 4) + "-" + substring(buffer, 5, buffer.length() - 1);
			}
			else
			{
				if (substring(buffer, 0, 2).compareTo("041") == 0 || substring(buffer, 0, 2).compareTo("031") == 0 || substring(buffer, 0, 2).compareTo("051") == 0 || substring(buffer, 0, 2).compareTo("040") == 0 || substring(buffer, 0, 2).compareTo("070") == 0)
				{
					result = "386" + "-" + substring(buffer, 1, 2) + "-" + substring(buffer, 3, buffer.length() - 1);
				}
			}
		}
		return result;
	}

	/**
	 * The split uses the first "=". For "a=b" the key is "a" and the value is "b"; "a=" gives the
	 * value "". A line with no "=", or one starting with "=", is ignored.
	 */
	public void putLine(String line)
	{
		int vi_tri = line.indexOf("=");
		if (vi_tri > 0)
			put(substring(line, 0, vi_tri - 1), substring(line, vi_tri + 1, line.length() - 1));
	}

	/**
	 * Returns the first match in insertion order, or "" when no key matches.
	 */
	public String lookup(String key)
	{
		String k = key.toLowerCase();
		for (int i = 0; i < size; i++)
		{
			if (keys[i].toLowerCase().compareTo(k) == 0)
			{
				return values[i];
			}
		}
		return "";
    }

    /**
     * An index outside 0..size-1 is ignored.
     */
    public void removeAt(int index)
	{
        if (index >= 0 && index < size)
		{
			String[] newKeys = new String[size - 1];
			String[] newValues = new String[size - 1];
			int nextIndex = 0;
			for (int i = 0; i < size; i++)
			{
				if (i != index)
				{
					newKeys[nextIndex] = keys[i];
					newValues[nextIndex] = values[i];
					nextIndex++;
				}
			}
			keys = newKeys;
			values = newValues;
			size--;
		}
	}

	public int size()
	{
		return size;
	}

	/**
	 * Reads back what saveTo wrote: one "key=value" record per pair, in record order.
	 */
	public void onLoad(String storeName)
	{
		try
		{
			// Passing false means a missing store is not created; the exception is caught and
			// nothing is loaded.
			RecordStore recordStore = RecordStore.openRecordStore(storeName, false);
			// Loaded pairs are appended after any pairs already held, and any RecordStoreException
			// stops the load without reporting it.
			for (int id = 1; id < recordStore.getNextRecordID(); id++)
			{
				putLine(new String(recordStore.getRecord(id)));
			}
			recordStore.closeRecordStore();
		}
		catch (RecordStoreException ex)
		{
		}
	}

	public void removeKey(String key)
	{
		String k = key.toLowerCase();
		int matches = 0;
		for (int i = 0; i < size; i++)
		{
			if (keys[i].toLowerCase().compareTo(k) == 0)
			{
				matches++;
			}
		}
		if (matches > 0)
		{
			// Every key that matches, ignoring case, is left out, duplicates included.
			String[] newKeys = new String[size - matches];
			String[] newValues = new String[size - matches];
			int nextIndex = 0;
			for (int i = 0; i < size; i++)
			{
				if (keys[i].toLowerCase().compareTo(k) != 0)
				{
					newKeys[nextIndex] = keys[i];
					newValues[nextIndex] = values[i];
					nextIndex++;
				}
			}
			keys = newKeys;
			values = newValues;
			size -= matches;
		}
	}

	/**
	 * Returns false when the store can't be opened or written, so the caller knows the pairs were
	 * not saved.
	 */
	public boolean saveTo(String storeName)
	{
		try
		{
			// The old store is deleted first so the saved store holds only the current pairs. A
			// failure here, such as the store not existing, is ignored.
			RecordStore.deleteRecordStore(storeName);
		}
		catch (RecordStoreException ex)
		{
		}

		RecordStore recordStore = null;
		try
		{
			recordStore = RecordStore.openRecordStore(storeName, true);
			for (int i = 0; i < size; i++)
			{
				byte[] pair = (keys[i] + "=" + values[i]).getBytes();
				recordStore.addRecord(pair, 0, pair.length);
			}
			return true;
		}
		catch (RecordStoreException ex)
		{
			return false;
		}
		finally
		{
			// Closes the store whether or not every record was written.
			try
			{
				if (recordStore != null)
					recordStore.closeRecordStore();
			}
			catch (RecordStoreException ex)
			{
			}
		}
	}

	public void clear()
	{
		size = 0;
		keys = null;
		values = null;
	}

	public String getValue(int index)
	{
		if (index >= 0 && index < size)
		{
			return values[index];
		}
		return "";
	}

	/**
	 * Always appends, even when the key already exists, so duplicate keys can coexist. lookup then
	 * returns the earlier one.
	 */
	public void put(String key, String value)
	{
		String[] newKeys = new String[size + 1];
		String[] newValues = new String[size + 1];
		int i;
		for (i = 0; i < size; i++)
		{
			newKeys[i] = keys[i];
			newValues[i] = values[i];
		}
		newKeys[i] = key;
		newValues[i] = value;
		keys = newKeys;
		values = newValues;
		size++;
	}

	/**
	 * Both indices are inclusive: substring("386", 0, 2) returns "386". Out-of-range indices, or
	 * an end index before the start, return "".
	 */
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

}
