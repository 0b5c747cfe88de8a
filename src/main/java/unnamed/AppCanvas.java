package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AppCanvas extends Canvas
{
	/**
	 * When the special entries were last fetched.
	 */
	public static long specialFetchTime;
	public static FileTree mainTree;
	/**
	 * The colour palette; index 12 is the selected row's colour.
	 */
	public static int[] palette = new int[13];
	public static Font font;
	/**
	 * The loader mode; 3 means there is no loader thread.
	 */
	public static int loaderMode;
	private static String text;
	private static String fitted;
	public Page page;
	public int av_2;
	public int listHeight;
	public int ag_2;
	public int W_2;
	public int scrollY;
	public int listTop;
	public LoadWorker worker;

	static
	{
		AppCanvas.palette[12] = 0x0000C0;
	}

	public static boolean startsWith(final String s, final char c)
	{
		return s.length() > 0 && s.charAt(0) == c;
	}

	public static boolean endsWith(final String s, final char c)
	{
		return s.length() > 0 && s.charAt(s.length() - 1) == c;
	}

	public static String concat(final String s, final String s2)
	{
		return s.concat(s2);
	}

	/**
	 * Cuts s from index n at every c. A leading empty part is kept and a trailing one dropped, so
	 * "/a/b/" gives "", "a" and "b".
	 */
	public static String[] split(final String s, final int n, final char c)
	{
		final Vector parts = new Vector();
		int start = n;
		int end;
		while ((end = s.indexOf(c, start)) != -1)
		{
			parts.addElement(s.substring(start, end));
			start = end + 1;
		}
		if (start < s.length())
			parts.addElement(s.substring(start));
		final String[] array = new String[parts.size()];
		parts.copyInto(array);
		return array;
	}

	public static String dropTrailingSlash(final String s)
	{
		return endsWith(s, '/') ? s.substring(0, s.length() - 1) : s;
	}

	/**
	 * The string table is not part of these sources: the number stands for its string.
	 */
	public static String b_2(final int id)
	{
		return String.valueOf(id);
	}

	public static String c_2(final int id)
	{
		return AppCanvas.b_2(id);
	}

	public static int fontHeight(final Font font)
	{
		return font.getHeight();
	}

	/**
	 * Cuts s to at most the width for the draw call that follows.
	 */
	public static void fitText(final Font font, final String s, final int width, final boolean b, final Object o)
	{
		int n = s.length();
		while (n > 0 && font.substringWidth(s, 0, n) > width)
			--n;
		AppCanvas.text = s;
		AppCanvas.fitted = s.substring(0, n);
	}

	public static void drawText(final Graphics g, final Font font, final String s, final int x, final int y, final int anchor, final boolean b)
	{
		g.setFont(font);
		g.drawString(s == AppCanvas.text ? AppCanvas.fitted : s, x, y, anchor);
	}

	public static void closePage(final Page page)
	{
		final AppCanvas canvas = AppMain.instance.canvas;
		if (canvas.page == page)
		{
			canvas.page = null;
			canvas.repaint();
		}
	}

	/**
	 * Queues r for the loader thread, or runs it at once in mode 3.
	 */
	public static void dispatch(final Runnable r)
	{
		if (AppCanvas.loaderMode == 3)
			r.run();
		else
			Loader.queue.addElement(r);
	}

	public final void openPage(final String title, final boolean b, final boolean b2, final Object o, final Object o2, final Object o3)
	{
		final Page page = new Page();
		page.w_2 = true;
		page.t_2 = true;
		this.page = page;
	}

	protected final void paint(final Graphics g)
	{
		final int width = this.getWidth();
		final int bottom = this.listTop + this.listHeight;
		final int rowHeight = LoadWorker.computeRowHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, this.getHeight());
		g.setColor(0);
		LoadWorker.drawTitle(g, AppCanvas.mainTree.getDisplayName(), 2, 2, width - 4);
		this.worker.firstVisible = -1;
		this.worker.lastVisible = -1;
		int y = this.listTop + this.scrollY;
		for (int i = 0; i < Items.rows.size(); ++i, y += rowHeight)
		{
			if (y < this.listTop || y + rowHeight > bottom)
				continue;
			if (this.worker.firstVisible == -1)
				this.worker.firstVisible = i;
			this.worker.lastVisible = i;
			final Status row = (Status)Items.rows.elementAt(i);
			LoadWorker.setRowColor(g, row, i == this.worker.selected);
			LoadWorker.drawTitle(g, row.text, 2, y + 4, width - 4);
		}
		if (y > bottom)
		{
			g.setColor(0);
			LoadWorker.drawChevron(g, width - 10, bottom - 4);
		}
	}
}
