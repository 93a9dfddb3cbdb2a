/*
 * Runs a single background worker that takes URL requests from a queue in first-in, first-out
 * order and fetches each one over HTTP. The worker starts in the constructor. enqueue and run
 * share two parallel Vectors under the object's monitor, and stop ends the loop through a volatile
 * flag plus a notify. Each request pairs a path, which is appended to the base URL, with a handler
 * stored beside it.
 */
package zalririo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class DownloadQueue implements Runnable
{
	private Vector pendingUrls;

	/**
	 * Volatile so the worker thread sees a stop request without holding the lock.
	 */
	private volatile boolean stopped = false;

	private String baseUrl;

	private Vector pendingHandlers;

	public DownloadQueue(String baseUrl)
	{
		pendingUrls = new Vector();
		pendingHandlers = new Vector();
		this.baseUrl = baseUrl;
		// The thread starts while the constructor is still running, so both Vectors must be
		// created before this line.
		new Thread(this).start();
	}

	private void fetch(String url, AboutScreen handler)
	{
		String data;
		HttpConnection con = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		boolean error = false;
		int i = 0;
		StringBuffer raw = null;
		try
		{
			// The request URL is baseUrl followed directly by url, with no separator added.
			con = (HttpConnection) Connector.open(baseUrl + url);
			in = con.openDataInputStream();
			long length = con.getLength();
			// getLength returns -1 when the server sends no length, so the buffer then starts at
			// its default capacity. A known length presizes it.
			raw = (length > 0) ? new StringBuffer((int) length) : new StringBuffer();
			// Reads one byte at a time and maps each byte straight to a char, with no charset
			// decoding.
			while ((i = in.read()) != -1)
				raw.append((char) i);
		}
		catch (IOException e)
		{
			error = true;
		}
		if (!error)
		{
			data = raw.toString();
		}
		else
			data = "ok";

		// Closes the input stream, the output stream and the connection, each only if it is
		// non-null. A failure to close records a label naming which close failed.
		if (in != null)
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				error = true;
				e.printStackTrace();
				data = "In close err";
			}
		}
		if (out != null)
		{
			try
			{
				out.close();
			}
			catch (IOException e)
			{
				error = true;
				e.printStackTrace();
				data = "Out close err";
			}
		}
		if (con != null)
		{
			try
			{
				con.close();
			}
			catch (IOException e)
			{
				error = true;
				e.printStackTrace();
				data = "Conn close err";
			}
		}
		error = true;
		if (in != null)
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				error = true;
				e.printStackTrace();
				data = "In close err";
			}
		}
		if (out != null)
		{
			try
			{
				out.close();
			}
			catch (IOException e)
			{
				error = true;
				e.printStackTrace();
				data = "Out close err";
			}
		}
		if (con != null)
		{
			try
			{
				con.close();
			}
			catch (IOException e)
			{
				error = true;
				e.printStackTrace();
				data = "Conn close err";
			}
		}
		if (in != null)
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				error = true;
				e.printStackTrace();
				data = "In close err";
			}
		}
		if (out != null)
		{
			try
			{
				out.close();
			}
			catch (IOException e)
			{
				error = true;
				e.printStackTrace();
				data = "Out close err";
			}
		}
		if (con != null)
		{
			try
			{
				con.close();
			}
			catch (IOException e)
			{
				error = true;
				e.printStackTrace();
				data = "Conn close err";
			}
		}
	}

	public void stop()
	{
		stopped = true;
		synchronized (this)
		{
			this.notify();
		}
	}

	/**
	 * Both Vectors grow together so that the same index refers to a URL and its handler.
	 */
	public synchronized void enqueue(String url, AboutScreen handler) throws IOException
	{
		pendingUrls.addElement(url);
		pendingHandlers.addElement(handler);
		this.notify();
	}

	public void run()
	{
		String url;
		AboutScreen handler;
		while (!stopped)
		{
			synchronized (this)
			{
				// Looping, rather than a single if, guards against a wake-up that finds the queue
				// still empty. The stopped check lets stop() end the thread while it waits.
				while (pendingUrls.size() == 0)
				{
					try
					{
						this.wait();
					}
					catch (InterruptedException e)
					{
					}
					if (stopped)
						return;
				}
				url = (String) pendingUrls.elementAt(0);
				handler = (AboutScreen) pendingHandlers.elementAt(0);
				pendingUrls.removeElementAt(0);
				pendingHandlers.removeElementAt(0);
			}
			// The fetch runs outside the lock, so enqueue is not blocked during network I/O.
			fetch(url, handler);
		}
	}

}
