package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public final class AppMain extends MIDlet
{
	public static AppMain b_13;
	public AppCanvas a_14;
	/**
	 * The height of the soft-key bar; this app draws none.
	 */
	public int c_7;

	public static int b_4()
	{
		return AppMain.b_13.a_14.getHeight();
	}

	/**
	 * Opens folder name under path in the main tree; list row n is the tree's row n.
	 */
	public final void a(final String name, final String path)
	{
		final FileTree tree = AppCanvas.mainTree;
		tree.path = AppCanvas.concat(path, name);
		tree.indexes = new Vector();
		for (int i = 0; i < tree.entries.size(); ++i)
			if (tree.path.equals(((Object[])tree.entries.elementAt(i))[4]))
				tree.indexes.addElement(new Integer(i));
		Items.a_15.removeAllElements();
		final int rows = tree.indexes.size() + (tree.path.equals("/") ? 0 : 1);
		for (int n = 0; n < rows; ++n)
		{
			final Object[] entry = tree.getEntry(n);
			Items.a_15.addElement(new Status(entry == null ? ".." : (String)entry[1]));
		}
		this.a_14.worker.reload();
		this.a_14.repaint();
	}

	protected final void startApp()
	{
		AppMain.b_13 = this;
		AppCanvas.font = Font.getDefaultFont();
		AppCanvas.mainTree = new FileTree(0, 17456);
		AppCanvas.mainTree.entries = new Vector();
		this.a_14 = new AppCanvas();
		this.a_14.listTop = AppCanvas.fontHeight(AppCanvas.font) + 4;
		this.a_14.worker = new LoadWorker(this.a_14);
		Loader.a_9 = new Thread(new Loader());
		Loader.a_9.start();
		Display.getDisplay(this).setCurrent(this.a_14);
		this.a_14.worker.reload();
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(final boolean b)
	{
		Loader.a_9 = null;
	}
}
