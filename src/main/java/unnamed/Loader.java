package unnamed;

import java.util.Vector;

public final class Loader implements Runnable
{
	public static Thread thread;
	static final Vector queue = new Vector();

	/**
	 * Runs the queued runnables one at a time, in order, until Loader.thread is no longer this thread.
	 */
	public final void run()
	{
		while (Loader.thread == Thread.currentThread())
		{
			if (Loader.queue.isEmpty())
			{
				try
				{
					Thread.sleep(50L);
				}
				catch (InterruptedException ex)
				{
				}
				continue;
			}
			final Runnable next = (Runnable)Loader.queue.elementAt(0);
			Loader.queue.removeElementAt(0);
			next.run();
		}
	}
}
