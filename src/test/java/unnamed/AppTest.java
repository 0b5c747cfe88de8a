/*
 * Boots the MIDlet in a headless MicroEmulator, then checks the file tree, list layout, painting,
 * row colours and the loader hand-off. All tests share the one running app and its static main
 * tree, so tests that read the tree or the list rows rebuild them first. open refills
 * mainTree.entries from a fixed five-entry fixture and calls openFolder. paint refills Items.rows,
 * lets the worker's reload lay them out and paints into an offscreen image, which drawn then scans
 * for a colour.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppTest
{
	private static AppCanvas canvas;
	private static LoadWorker worker;

	@BeforeClass
	public static void start() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		// The system class loader makes the emulated MIDlet share this test's statics, such as
		// AppMain.instance and AppCanvas.mainTree, and an in-memory record store leaves no files
		// behind.
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.AppMain"});
		// Waits up to 200 × 50 ms = 10 s; canvas.page is set only once the worker's reload at the
		// end of startApp has run, so a non-null page means startup is done.
		for (int i = 0; i < 200 && (AppMain.instance == null || AppMain.instance.canvas == null || AppMain.instance.canvas.page == null); ++i)
			Thread.sleep(50L);
		canvas = AppMain.instance.canvas;
		worker = canvas.worker;
	}

	private static Object[] entry(final String name, final int kind, final String parent)
	{
		// Slot 1 holds the name, slot 3 the kind as a Byte (read by EntryKind) and slot 4 the
		// parent path; folder names end in "/".
		return new Object[] {"", name, null, new Byte((byte)kind), parent};
	}

	// The main tree with a folder a/ holding x and b/, which holds y; z lies in the root.
	private static FileTree open(final String path)
	{
		final FileTree tree = AppCanvas.mainTree;
		tree.entries = new Vector();
		tree.entries.addElement(entry("a/", 4, "/"));
		tree.entries.addElement(entry("x", 1, "/a/"));
		tree.entries.addElement(entry("b/", 4, "/a/"));
		tree.entries.addElement(entry("y", 1, "/a/b/"));
		tree.entries.addElement(entry("z", 1, "/"));
		// An empty name makes the tree's path exactly the given path.
		AppMain.instance.openFolder("", path);
		return tree;
	}

	private static Vector names(final FileTree tree)
	{
		final Vector names = new Vector();
		for (int i = 0; i < tree.entries.size(); ++i)
			names.addElement(((Object[])tree.entries.elementAt(i))[4] + "" + ((Object[])tree.entries.elementAt(i))[1]);
		return names;
	}

	@Test
	public void startShowsTheListOnTheCanvas()
	{
		assertSame(canvas, Display.getDisplay(AppMain.instance).getCurrent());
		assertTrue(Loader.thread.isAlive());
		assertEquals(2, canvas.av_2);
	}

	@Test
	public void titleIsTheTrimmedPathOrTheTitleTextAtTheRoot()
	{
		// The leading and trailing slashes are dropped, giving "a/b"; at the root the title is the
		// text the tree was created with in startApp.
		assertEquals("a/b", open("/a/b/").getDisplayName());
		assertEquals("17456", open("/").getDisplayName());
	}

	@Test
	public void popSegmentGoesUpToTheRoot()
	{
		final FileTree tree = open("/a/b/");
		// Each call returns the last segment with its slash and shortens the path; at the root it
		// returns "".
		assertEquals("b/", tree.popSegment());
		assertEquals("/a/", tree.path);
		assertEquals("a/", tree.popSegment());
		assertEquals("", tree.popSegment());
		assertEquals("/", tree.path);
	}

	@Test
	public void rowsMapToEntriesWithTheWayUpBelowTheRoot()
	{
		FileTree tree = open("/");
		// The root has no way-up row, so row 1 is z, the second root child, which is entry 4.
		assertEquals(4, tree.toEntryIndex(1));
		assertEquals("a/", tree.getEntry(0)[1]);
		tree = open("/a/");
		// At /a/ row 0 is the way up, so it maps to -1 and has no entry; row 2 is b/ at entry 2,
		// and row 3 lies past both children.
		assertEquals(-1, tree.toEntryIndex(0));
		assertNull(tree.getEntry(0));
		assertEquals(2, tree.toEntryIndex(2));
		assertEquals(-1, tree.toEntryIndex(3));
		final Vector vector = new Vector();
		final Object[] element = entry("w", 1, "/a/");
		// Setting index 2 in an empty vector grows it to three elements and marks the tree dirty.
		tree.setEntryAt(vector, element, 2);
		assertEquals(3, vector.size());
		assertSame(element, vector.elementAt(2));
		assertTrue(tree.dirty);
	}

	@Test
	public void deletingAFolderDeletesItsContents()
	{
		FileTree tree = open("/");
		tree.deleteEntry(0);
		// Deleting a/ also removes x, b/ and y, whose parent paths lie under /a/.
		assertEquals("[/z]", names(tree).toString());
		assertFalse(tree.queued);
		tree = open("/a/");
		tree.pending.addElement(tree.getEntry(1));
		tree.pending.addElement(tree.getEntry(2));
		tree.queued = true;
		// At /a/ the call leaves a/ and z, removes everything under /a/ and empties pending, which
		// held two of those entries.
		tree.deleteEntry(0);
		assertEquals("[/a/, /z]", names(tree).toString());
		assertEquals(0, tree.pending.size());
	}

	@Test
	public void uniqueNameNumbersPastTakenNamesAndRenamesTheContents()
	{
		final FileTree tree = open("/");
		tree.entries.addElement(entry("a[1]/", 6, "/"));
		// a[1]/ is taken, so numbering goes on to a[2]/; the existing a/ and every path beneath it
		// are rewritten in place, and a[1]/ stays last.
		assertEquals("a[2]/", tree.uniqueName("a/", "/", true));
		assertEquals("[/a[2]/, /a[2]/x, /a[2]/b/, /a[2]/b/y, /z, /a[1]/]", names(tree).toString());
		// A free name comes back unchanged.
		assertEquals("c/", tree.uniqueName("c/", "/", false));
	}

	@Test
	public void removeTypeRemovesEveryEntryOfThatKind()
	{
		final FileTree tree = open("/");
		// Kind 1 covers x, y and z, so only the two folders remain.
		tree.removeType(1);
		assertEquals("[/a/, /a/b/]", names(tree).toString());
	}

	@Test
	public void normalizePathsAddsMissingFoldersAndRootsEmptyParents()
	{
		final Vector vector = new Vector();
		vector.addElement(entry("y", 1, "/a/b/"));
		vector.addElement(entry("z", 1, ""));
		vector.addElement(entry("n", 1, "a/"));
		// The empty parent of z becomes "/", and the missing folders a/ in / and b/ in /a/ are
		// added, giving five entries.
		assertTrue(FileTree.normalizePaths(vector, false));
		assertEquals("/", ((Object[])vector.elementAt(1))[4]);
		assertEquals(5, vector.size());
		assertTrue(FileTree.containsEntry(vector, "a/", "/", -1));
		assertTrue(FileTree.containsEntry(vector, "b/", "/a/", -1));
		// Passing 4 makes the same lookup fail, so the match is at index 4 and that index is left
		// out of the search.
		assertFalse(FileTree.containsEntry(vector, "b/", "/a/", 4));
		assertFalse(FileTree.containsEntry(vector, "y", "/a/b/", -1));
		// A second pass finds nothing left to change and returns false.
		assertFalse(FileTree.normalizePaths(vector, false));
		assertEquals("a/", FileTree.splitPath("a/")[0]);
	}

	@Test
	public void specialEntriesLeaveTheCacheFreshOnlyWhileRecent()
	{
		final Vector vector = new Vector();
		vector.addElement(entry("s", 7, "/"));
		AppCanvas.specialFetchTime = System.currentTimeMillis() - 1000L;
		// A kind-7 entry fetched one second ago keeps the cache fresh; a fetch time older than
		// 345600000 ms, one in the future, or no kind-7 entry at all marks it stale.
		FileTree.normalizePaths(vector, false);
		assertFalse(FileTree.cacheStale);
		AppCanvas.specialFetchTime = System.currentTimeMillis() - 345600001L;
		FileTree.normalizePaths(vector, false);
		assertTrue(FileTree.cacheStale);
		AppCanvas.specialFetchTime = System.currentTimeMillis() + 1000L;
		FileTree.normalizePaths(vector, false);
		assertTrue(FileTree.cacheStale);
		vector.setElementAt(entry("s", 1, "/"), 0);
		AppCanvas.specialFetchTime = System.currentTimeMillis() - 1000L;
		FileTree.normalizePaths(vector, false);
		assertTrue(FileTree.cacheStale);
	}

	@Test
	public void specialEntriesOfTheMainTreeCannotBeRemoved()
	{
		final FileTree tree = open("/");
		tree.entries.setElementAt(entry("z", 3, "/"), 4);
		// Row 1 now holds a kind-3 entry, which the main tree refuses to remove.
		assertFalse(tree.canRemove(1));
		assertTrue(tree.canRemove(0));
		final FileTree other = new FileTree(0, 1);
		other.entries = tree.entries;
		other.indexes = tree.indexes;
		// A tree built with a different second argument but the same entries and rows may remove
		// it.
		assertTrue(other.canRemove(1));
	}

	@Test
	public void multiMeHooksAnnounceAndClean()
	{
		FileTree.staticClinitSuperClone();
		LoadWorker.staticClinitSuperClone();
		assertTrue(MultiME.classes.contains("bi") && MultiME.classes.contains("l"));
		// The cleaning routine must reset the flag set here.
		FileTree.cacheStale = true;
		FileTree.staticSuperCleaningRoutine();
		assertFalse(FileTree.cacheStale);
	}

	private static Image paint(final int rows, final int selected)
	{
		Items.rows.removeAllElements();
		for (int i = 0; i < rows; ++i)
		{
			final Status status = new Status("WW");
			// State i % 4 cycles through 0 to 3, so every row colour appears.
			status.state = i % 4;
			Items.rows.addElement(status);
		}
		worker.selected = selected;
		// Scroll is zeroed first, so the value the tests read afterwards is the one reload chose.
		canvas.scrollY = 0;
		worker.reload();
		final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(image.getGraphics());
		return image;
	}

	private static boolean drawn(final Image image, final int y, final int height, final int colour)
	{
		final int[] rgb = new int[image.getWidth() * height];
		image.getRGB(rgb, 0, image.getWidth(), 0, y, image.getWidth(), height);
		for (int i = 0; i < rgb.length; ++i)
			if ((rgb[i] & 0xFFFFFF) == colour)
				return true;
		return false;
	}

	@Test
	public void reloadLaysOutTheListAndScrollsToTheSelection()
	{
		final int rowHeight = LoadWorker.computeRowHeight();
		// For example, a 16-pixel font gives 16 * 3 / 2 + 11 = 35.
		assertEquals(AppCanvas.fontHeight(AppCanvas.font) * 3 / 2 + 11, rowHeight);
		paint(40, 39);
		// The list ends above four lines of font height plus 3, and one more pixel.
		assertEquals(AppMain.screenHeight() - canvas.listTop - (AppCanvas.fontHeight(AppCanvas.font) + 3) * 4 - 1, canvas.listHeight);
		// With 35-pixel rows this is 4 + 40 * 35 = 1404.
		assertEquals(4 + 40 * rowHeight, canvas.page.contentHeight);
		// Selecting the last of 40 rows scrolls by 39 rows, putting it at the top of the list.
		assertEquals(-39 * rowHeight, canvas.scrollY);
		assertTrue(worker.isSelectionVisible());
		paint(2, 1);
		assertEquals(0, canvas.scrollY);
		worker.selected = 5;
		// Index 5 lies past the two rows, so it cannot be visible.
		assertFalse(worker.isSelectionVisible());
	}

	@Test
	public void paintDrawsTheVisibleRowsInTheirColoursAndMarksRowsBelow()
	{
		final int rowHeight = LoadWorker.computeRowHeight();
		Image image = paint(40, 1);
		assertEquals(0, worker.firstVisible);
		// Only rows wholly inside the list count; with a 300-pixel list and 35-pixel rows that is
		// rows 0 to 7.
		assertEquals(canvas.listHeight / rowHeight - 1, worker.lastVisible);
		assertTrue(drawn(image, canvas.listTop, rowHeight, 0));
		// Row 0 has state 0 and is drawn black; row 1 is selected and so takes palette entry 12.
		assertTrue(drawn(image, canvas.listTop + rowHeight, rowHeight, AppCanvas.palette[12]));
		assertFalse(drawn(image, 0, canvas.getHeight(), 15204352));
		final int bottom = canvas.listTop + canvas.listHeight;
		final int[] chevron = new int[7];
		image.getRGB(chevron, 0, 7, canvas.getWidth() - 10, bottom - 4, 7, 1);
		// 40 rows run past the bottom, so paint draws the chevron there; with a single row that
		// pixel stays the white background.
		assertEquals(0, chevron[6] & 0xFFFFFF);
		image = paint(1, 0);
		image.getRGB(chevron, 0, 7, canvas.getWidth() - 10, bottom - 4, 7, 1);
		assertEquals(0xFFFFFF, chevron[6] & 0xFFFFFF);
	}

	@Test
	public void rowColourFollowsTheStateUnlessSelected()
	{
		final Graphics graphics = Image.createImage(1, 1).getGraphics();
		// The expected colour for each state, 0 to 3; selection overrides them all.
		final int[] colours = {0, 15785984, 15204352, 45056};
		final Status status = new Status("");
		for (int i = 0; i < 4; ++i)
		{
			status.state = i;
			LoadWorker.setRowColor(graphics, status, false);
			assertEquals(colours[i], graphics.getColor());
		}
		LoadWorker.setRowColor(graphics, status, true);
		assertEquals(AppCanvas.palette[12], graphics.getColor());
	}

	@Test
	public void releaseClosesTheTargetPage()
	{
		final Page page = canvas.page;
		worker.target = page;
		worker.release();
		// release marks the page with -1, drops the target and closes the page, because it is the
		// canvas's current one.
		assertEquals(-1L, page.a_10);
		assertNull(worker.target);
		assertNull(canvas.page);
		worker.reload();
		// reload opens a fresh page with both flags set, as openPage does.
		assertTrue(canvas.page != page && canvas.page.w_2 && canvas.page.t_2);
	}

	@Test(timeout = 5000L)
	public void loadOpensAFolderOnTheLoaderThreadOrAtOnceInMode3()
	{
		final FileTree tree = open("/");
		worker.load("/", "a/");
		// The folder is opened on the loader thread, yet its results are already in place when
		// load returns.
		assertEquals("/a/", tree.path);
		assertEquals(3, Items.rows.size());
		assertEquals("..", ((Status)Items.rows.elementAt(0)).text);
		assertEquals("b/", ((Status)Items.rows.elementAt(2)).text);
		// Mode 3 makes dispatch run the work on the calling thread; finally restores mode 0, so
		// later tests use the loader thread again.
		AppCanvas.loaderMode = 3;
		try
		{
			worker.load("/", "");
		}
		finally
		{
			AppCanvas.loaderMode = 0;
		}
		assertEquals("/", tree.path);
		assertEquals("a/", ((Status)Items.rows.elementAt(0)).text);
		// Back at the root there is no way-up row, only a/ and z.
		assertEquals(2, Items.rows.size());
	}

	@Test(timeout = 5000L)
	public void loadReturnsWhenItsCallerIsSlowToStartWaiting() throws Exception
	{
		final FileTree tree = open("/");
		final Thread caller = new Thread()
		{
			public void run()
			{
				worker.load("/", "a/");
			}
		};
		// A daemon thread keeps a hung caller from holding the VM open.
		caller.setDaemon(true);
		// Holding Loader.thread's monitor for 300 ms delays any part of load that synchronizes on
		// it, so the loader may finish the work before load starts waiting; load must still return
		// within the 2 s join.
		synchronized (Loader.thread)
		{
			caller.start();
			Thread.sleep(300L);
		}
		caller.join(2000L);
		assertFalse(caller.isAlive());
		assertEquals("/a/", tree.path);
	}
}
