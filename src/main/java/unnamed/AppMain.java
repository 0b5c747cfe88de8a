/*
 * Starts the app by building the font, the main tree, the canvas and its worker, starting the
 * loader thread, showing the canvas and laying out the list. openFolder rebuilds the canvas rows
 * from the main-tree entries whose parent path matches, and destroyApp stops the loader by
 * clearing Loader.thread.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public final class AppMain extends MIDlet
{
	public static AppMain instance;
	public AppCanvas canvas;
	/**
	 * The height of the soft-key bar; this app draws none.
	 */
	public int softKeyHeight;

	public static int screenHeight()
	{
		return AppMain.instance.canvas.getHeight();
	}

	/**
	 * Opens folder name under path in the main tree; list row n is the tree's row n.
	 */
	public final void openFolder(final String name, final String path)
	{
		final FileTree tree = AppCanvas.mainTree;
		tree.path = AppCanvas.concat(path, name);
		tree.indexes = new Vector();
		for (int i = 0; i < tree.entries.size(); ++i)
			if (tree.path.equals(((Object[])tree.entries.elementAt(i))[4]))
				tree.indexes.addElement(new Integer(i));
		Items.rows.removeAllElements();
		// Below the root one extra row is the way up; getEntry returns null for it, and that
		// becomes the ".." row.
		final int rows = tree.indexes.size() + (tree.path.equals("/") ? 0 : 1);
		for (int n = 0; n < rows; ++n)
		{
			final Object[] entry = tree.getEntry(n);
			Items.rows.addElement(new Status(entry == null ? ".." : (String)entry[1]));
		}
		this.canvas.worker.reload();
		this.canvas.repaint();
	}

	protected final void startApp()
	{
		// instance is set first because screenHeight and closePage reach the canvas through it.
		AppMain.instance = this;
		AppCanvas.font = Font.getDefaultFont();
		AppCanvas.mainTree = new FileTree(0, 17456);
		AppCanvas.mainTree.entries = new Vector();
		this.canvas = new AppCanvas();
		this.canvas.listTop = AppCanvas.fontHeight(AppCanvas.font) + 4;
		this.canvas.worker = new LoadWorker(this.canvas);
		Loader.thread = new Thread(new Loader());
		Loader.thread.start();
		Display.getDisplay(this).setCurrent(this.canvas);
		this.canvas.worker.reload();
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(final boolean b)
	{
		// Loader.run loops only while Loader.thread is its own thread, so this ends that loop.
		Loader.thread = null;
	}
}
