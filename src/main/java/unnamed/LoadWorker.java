/*
 * Runs folder loads on the app's dispatcher and lays out the list of loaded rows on the canvas.
 * load stores the path and name, hands this object to AppCanvas.dispatch and, unless loaderMode is
 * 3, blocks on the loader thread's monitor until run has opened the folder and called notify. The
 * layout helpers derive list height, row height and content height from the font height and screen
 * size. reload uses them to scroll the selected row into view, and release closes the page this
 * worker tracks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class LoadWorker implements Runnable
{
    public Page target;
    public AppCanvas app;
    public long startTime;
    public long lastTick;
    public boolean active;
    public int firstVisible;
    public int selected;
    public int lastVisible;
    private Thread worker;
    /**
     * Set by load and read by run on the dispatched side.
     */
    private String path, name;

    static {
        MultiME.classLoaded("l");
    }

    public LoadWorker(final AppCanvas appCanvas)
    {
        this.app = appCanvas;
        this.selected = 0;
    }

    /**
     * Does nothing when no page is tracked; otherwise clears the timers and the page's a_10 before
     * closing it.
     */
    public final void release()
    {
        if (this.target != null)
        {
            this.startTime = 0L;
            this.lastTick = 0L;
            this.target.a_10 = -1L;
            AppCanvas.closePage(this.target);
            this.target = null;
        }
    }

    public final synchronized void reload()
    {
        if (this.app == null)
            this.app = AppMain.instance.canvas;
        this.app.av_2 = 2;
        // A page is opened when there is none or when either w_2 or t_2 is false on it.
        if (this.app.page == null || !this.app.page.w_2 || !this.app.page.t_2)
            this.app.openPage(AppCanvas.b_2(17456), false, false, null, null, null);
        if (this.app.page == null)
            return;
        updateLayout();
        // Scrolls only when the content is taller than the list and the selected row starts below
        // it, putting that row at the top: selected 6 with 35-pixel rows gives 210, and with a
        // 193-pixel list scrollY becomes -210.
        if (this.selected != -1 && this.app.page != null && this.app.page.contentHeight > this.app.listHeight && this.selected * computeRowHeight() > this.app.listHeight)
            this.app.scrollY = -this.selected * computeRowHeight();
    }

    public final void updateLayout()
    {
        // The shift binds after the addition, so four times (font height + 3) is reserved: with
        // font 16, screen 320, listTop 20 and soft keys 30 this gives 320 - 20 - 30 - 76 - 1 =
        // 193.
        this.app.listHeight = AppMain.screenHeight() - this.app.listTop - AppMain.instance.softKeyHeight - (AppCanvas.fontHeight(AppCanvas.font) + 3 << 2) - 1;
        final int rowHeight = computeRowHeight();
        this.app.ag_2 = this.app.listHeight - (rowHeight >> 1);
        // Four pixels plus one row height per entry in Items.rows.
        this.app.page.contentHeight = 4 + Items.rows.size() * rowHeight;
        this.app.W_2 = rowHeight + (rowHeight >> 1);
    }

    /**
     * If AppCanvas.fontHeight(AppCanvas.font) returns 16, this gives 8 + 16 + 11 = 35.
     */
    static int computeRowHeight()
    {
        return (AppCanvas.fontHeight(AppCanvas.font) >> 1) + AppCanvas.fontHeight(AppCanvas.font) + 11;
    }

    static void setRowColor(final Graphics graphics, final Status status, final boolean selected)
    {
        int color;
        // Checks e(), then f(), then d(), and the first true one picks the colour; a selected row
        // always uses palette[12].
        if (status.e())
            color = 0;
        else if (status.f())
            color = 15785984;
        else if (status.d())
            color = 15204352;
        else
            color = 45056;
        graphics.setColor(selected ? AppCanvas.palette[12] : color);
    }

    /**
     * Draws lines of length 6, 4, 2 and 0, each one pixel right of and below the last. Returns the
     * y of the last line, which is the given y + 3.
     */
    static int drawChevron(final Graphics graphics, int x, int y)
    {
        int length = 6;
        while (length >= 0)
        {
            graphics.drawLine(x, y, x + length, y);
            ++x;
            ++y;
            length -= 2;
        }
        --y;
        return y;
    }

    public final boolean isSelectionVisible()
    {
        // -1 means nothing is selected; both ends of the visible range count.
        return this.selected != -1 && this.selected >= this.firstVisible && this.selected <= this.lastVisible;
    }

    static void drawTitle(final Graphics graphics, final String text, final int x, final int y, final int width)
    {
        AppCanvas.fitText(AppCanvas.font, text, width, false, null);
        AppCanvas.drawText(graphics, AppCanvas.font, text, x, y, Graphics.TOP | Graphics.LEFT, false);
    }

    public final void load(final String path, final String name)
    {
        this.path = path;
        this.name = name;
        try
        {
            // When loaderMode is 3 there is no thread to wait on, so the call returns without blocking.
            this.worker = ((AppCanvas.loaderMode == 3) ? null : Loader.thread);
            if (this.worker == null)
                AppCanvas.dispatch(this);
            else
                synchronized (this.worker)
                {
                    // Dispatched under the lock, so run() can't notify before the wait starts.
                    // Blocks until run() calls notify. An interrupt or any other exception ends
                    // the wait silently.
                    AppCanvas.dispatch(this);
                    this.worker.wait();
                }
            // Cleared so a later run started without a waiter skips notify.
            this.worker = null;
        }
        catch (Exception ex)
        {
            return;
        }
    }

    @Override
    public final void run()
    {
        // Opens the folder with the name and path stored by load.
        AppMain.instance.openFolder(this.name, this.path);
        if (this.worker != null)
            synchronized (this.worker)
            {
                // Wakes the load call waiting on the same monitor.
                this.worker.notify();
            }
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("l");
    }

    public static void staticSuperCleaningRoutine()
    {
    }
}
