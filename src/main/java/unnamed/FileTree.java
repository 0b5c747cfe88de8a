/*
 * Keeps a flat list of file and folder entries and the current folder path that a list view
 * browses. Each entry is an Object[] whose slot 1 holds its name and slot 4 its parent path. A
 * separate vector maps visible rows to entry positions, shifted by one outside the root folder.
 * Deleting, renaming and type removal rewrite the entry list and set dirty, and deletion works
 * through a pending queue that clearPending empties. The static normalizePaths adds missing
 * parent-folder entries and updates the shared cacheStale flag.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class FileTree
{
	/**
	 * Entry arrays; the code reads slot 1 as the name and slot 4 as the parent path, and the kind
	 * is read through EntryKind.
	 */
	public Vector entries;
	/**
	 * Integer positions into entries, one per visible row; toEntryIndex and getEntry go through
	 * it.
	 */
	public Vector indexes;
	/**
	 * Current folder, "/" for the root; the row offset in toEntryIndex and getEntry depends on
	 * whether it equals "/".
	 */
	public String path;
	public boolean showHidden;
	public String base;
	public boolean sorted;
	public boolean readOnly;
	public byte sortOrder;
	public boolean busy;
	public int selectedIndex;
	public String title;
	/**
	 * Entries queued for deleteEntry; queued tells whether anything was added, and clearPending
	 * resets both.
	 */
	public Vector pending;
	public boolean queued;
	public String pendingName;
	/**
	 * Set by every method here that changes entries or a slot in them.
	 */
	public boolean dirty;
	public int flags;
	public Callback callback;
	/**
	 * Recomputed by each normalizePaths call and reset to false by staticSuperCleaningRoutine.
	 */
	public static boolean cacheStale = false;

	static
	{
		MultiME.classLoaded("bi");
	}
	private String fallbackName;

	public FileTree(final int flags, final int titleId)
	{
		this.path = "/";
		this.base = "";
		this.sortOrder = -1;
		this.selectedIndex = -1;
		this.pending = new Vector(0);
		this.flags = flags;
		// Shown by getDisplayName when the path has no name left, as at the root.
		this.fallbackName = AppCanvas.c_2(titleId);
	}

	/**
	 * Strips one leading and one trailing slash: "/docs/" gives "docs", and "/" leaves an empty
	 * string, so the fallback name is returned.
	 */
	public final String getDisplayName()
	{
		String name;
		if (AppCanvas.startsWith(this.path, '/'))
			name = this.path.substring(1);
		else
			name = this.path;

		if (AppCanvas.endsWith(name, '/'))
			name = name.substring(0, name.length() - 1);
		return name.length() == 0 ? this.fallbackName : name;
	}

	/**
	 * Moves path up one level and returns the removed segment with its slash. Tracing "/a/b/": the
	 * search from index 3 finds the slash at 2, so "b/" is returned and path becomes "/a/". For
	 * "/a/" the slash is at 0, so "a/" is returned and path resets to "/". Paths of two characters
	 * or fewer, or null, just reset to "/" and return "".
	 */
	public final String popSegment()
	{
		String name = "";
		if (this.path == null || this.path.length() <= 2)
		{
			this.path = "/";
		}
		else
		{
			final int i = this.path.lastIndexOf('/', this.path.length() - 2);
			name = this.path.substring(i + 1);
			if (i > 0)
				this.path = this.path.substring(0, i + 1);
			else
				this.path = "/";
		}
		return name;
	}

	/**
	 * If nothing is queued yet, the entry at index is queued first. Every queued entry is then
	 * removed. Kind-4 entries also remove all entries whose parent path starts with their own path.
	 * The queue is always cleared at the end.
	 */
	public final void deleteEntry(final int index)
	{
		if (!this.queued)
		{
			final Object[] entry = this.getEntry(index);
			if (entry != null)
			{
				this.pending.addElement(entry);
				this.queued = true;
			}
		}
		for (int i = 0; i < this.pending.size(); ++i)
		{
			final Object[] entry = (Object[])this.pending.elementAt(i);
			if (this.entries != null && entry != null)
			{
				// Matching is by Vector equality, which for arrays is identity, so only the very
				// arrays held in entries are removed.
				this.entries.removeElement(entry);
				this.dirty = true;
				if (EntryKind.of(entry) == 4)
				{
					// The prefix is built from the current folder, not from the entry's own slot
					// 4.
					String prefix = AppCanvas.concat(this.path, (String)entry[1]);
					for (int k = 0; k < this.entries.size(); ++k)
						if (((String)((Object[])this.entries.elementAt(k))[4]).startsWith(prefix))
						{
							this.entries.removeElementAt(k);
							// Steps back so the element shifted into slot k is checked too.
							--k;
						}
				}
			}
		}
		this.clearPending();
	}

	public final void setEntryAt(final Vector vector, final Object[] element, final int index)
	{
		// Converts a visible row into an entries position first; a row with no mapping is ignored.
		final int entryIndex = this.toEntryIndex(index);
		if (vector == null || entryIndex == -1)
			return;
		// Grows the vector with null slots so a position past the end can still be set.
		if (entryIndex + 1 > vector.size())
			vector.setSize(entryIndex + 1);
		vector.setElementAt(element, entryIndex);
		this.dirty = true;
	}

	public final int toEntryIndex(final int index)
	{
		if (this.indexes != null && index != -1)
		{
			// Outside the root, visible row 0 has no entry, so rows shift by one: with path "/a/",
			// row 3 reads indexes[2] and row 0 gives -1.
			final int n = this.path.equals("/") ? index : (index - 1);
			if (n >= 0 && n < this.indexes.size())
				return (Integer)this.indexes.elementAt(n);
		}
		return -1;
	}

	public final Object[] getEntry(final int index)
	{
		if (this.indexes == null || this.entries == null || index < 0)
			return null;
		final int n = this.path.equals("/") ? index : (index - 1);
		// Row 0 outside the root maps to no entry.
		if (n == -1)
			return null;
		return (Object[])this.entries.elementAt((Integer)this.indexes.elementAt(n));
	}

	/**
	 * Gives every entry whose parent path starts with oldPrefix the prefix newPrefix in its place.
	 * The entries are mutated in place and then moved into a fresh vector.
	 */
	public final void renamePrefix(final String oldPrefix, final String newPrefix)
	{
		if (this.entries != null)
		{
			final int size = this.entries.size();
			final Vector entries = new Vector(size);
			for (int i = 0; i < size; ++i)
			{
				String parentPath = (String)((Object[])this.entries.elementAt(i))[4];
				if (parentPath.startsWith(oldPrefix))
					parentPath = AppCanvas.concat(newPrefix, parentPath.substring(oldPrefix.length()));
				((Object[])this.entries.elementAt(i))[4] = parentPath;
				// The same array objects are moved, so other holders of an entry see the new
				// parent path.
				entries.addElement(this.entries.elementAt(i));
			}
			this.entries = entries;
			this.dirty = true;
		}
	}

	/**
	 * Matches an entry by both name (slot 1) and parent path (slot 4), and moves it to the name
	 * and parent path split from newPath.
	 */
	private void replaceEntry(final String oldPath, final String newPath)
	{
		final String[] oldParts = splitPath(oldPath);
		final String[] newParts = splitPath(newPath);
		if (this.entries != null)
		{
			final int size = this.entries.size();
			final Vector entries = new Vector(size);
			for (int i = 0; i < size; ++i)
			{
				final Object[] entry = (Object[])this.entries.elementAt(i);
				// Both parts must match, so an entry of the same name in another folder is left
				// alone.
				if (entry[1].equals(oldParts[1]) && entry[4].equals(oldParts[0]))
				{
					entry[1] = newParts[1];
					entry[4] = newParts[0];
				}
				entries.addElement(this.entries.elementAt(i));
			}
			this.entries = entries;
			this.dirty = true;
		}
	}

	/**
	 * Scans every entry and steps back after each removal so neighbours aren't skipped.
	 */
	public final void removeType(final int kind)
	{
		if (this.entries != null)
			for (int i = 0; i < this.entries.size(); ++i)
				if (EntryKind.of((Object[])this.entries.elementAt(i)) == kind)
				{
					this.entries.removeElementAt(i);
					this.dirty = true;
					--i;
				}
	}

	public final void clearPending()
	{
		if (this.pending != null)
		{
			this.pending.removeAllElements();
			this.pendingName = null;
			this.queued = false;
		}
	}

	/**
	 * Makes sure every parent path is a real folder entry. Empty or null parent paths become "/".
	 * For each deeper path, the segments are rebuilt one at a time and each prefix is split into
	 * parent and name; if no kind-4 or kind-6 entry matches, a new kind-4 entry is appended.
	 * Appended entries raise vector.size(), so the loop visits them as well. Returns whether
	 * anything was added or changed.
	 */
	public static boolean normalizePaths(final Vector vector, final boolean b)
	{
		boolean changed = false;
		boolean hasSpecial = false;
		final StringBuffer sb = new StringBuffer(0);
		for (int i = 0; i < vector.size(); ++i)
		{
			final Object[] entry = (Object[])vector.elementAt(i);
			hasSpecial |= isSpecialEntry(entry);
			String parentPath = (String)entry[4];
			if (parentPath == null || parentPath.length() == 0)
			{
				entry[4] = parentPath = "/";
				vector.setElementAt(entry, i);
				changed = true;
			}
			if (parentPath.length() == 1)
				continue;
			final String[] parts = AppCanvas.split(parentPath, 0, '/');
			sb.setLength(0);
			sb.ensureCapacity(parentPath.length());
			for (int j = 0; j < parts.length; ++j)
			{
				sb.append(parts[j]).append('/');
				// Skips the accumulated string when it is only "/", which names no folder.
				if (sb.length() != 1)
				{
					final String[] splitPath = splitPath(sb.toString());
					if (splitPath[1].length() > 0 && !containsEntry(vector, splitPath[1], splitPath[0], -1))
					{
						final Object[] element = new Object[5];
						element[0] = AppCanvas.b_2(26210);
						element[1] = splitPath[1];
						element[2] = null;
						element[3] = new Byte((byte)4);
						element[4] = splitPath[0];
						vector.addElement(element);
						changed = true;
					}
				}
			}
		}
		final long age = System.currentTimeMillis() - AppCanvas.specialFetchTime;
		// 345600000 ms is four days. A clock that went backwards (age <= 0) also counts as stale.
		FileTree.cacheStale = (!hasSpecial || age > 345600000L || age <= 0L);
		return changed;
	}

	/**
	 * Splits a path into parent (ending with "/") and last name, keeping a trailing slash on the
	 * name. "/a/x/" gives "/a/" and "x/"; "/a" gives "/" and "a". With no slash, the whole path
	 * becomes the parent and the name is empty.
	 */
	public static String[] splitPath(final String path)
	{
		final String[] parts = new String[2];
		int slash = path.lastIndexOf('/', path.length() - (AppCanvas.endsWith(path, '/') ? 2 : 1));
		if (slash == -1)
			slash = path.length() - 1;
		parts[0] = path.substring(0, slash + 1);
		parts[1] = path.substring(slash + 1);
		return parts;
	}

	// The entry at skipIndex is left out of the search
	public static boolean containsEntry(final Vector vector, final String name, final String parentPath, final int skipIndex)
	{
		int i = vector.size();
		// Walks from the end; only kind-4 and kind-6 entries count as matches.
		while (--i >= 0)
		{
			if (i == skipIndex)
				continue;
			final Object[] entry = (Object[])vector.elementAt(i);
			if ((EntryKind.of(entry) == 4 || EntryKind.of(entry) == 6) && entry[1].equals(name) && entry[4].equals(parentPath))
				return true;
		}
		return false;
	}

	/**
	 * Appends "[1]/", "[2]/" and so on until no kind-4 or kind-6 entry under parentPath has that
	 * name. If rename is set, the entry and its descendants are renamed to the result.
	 */
	public final String uniqueName(final String name, final String parentPath, final boolean rename)
	{
		int number = 1;
		String candidate = name;
		final StringBuffer sb = new StringBuffer(0);
		while (containsEntry(this.entries, candidate, parentPath, -1))
		{
			// For name "docs/" this tries "docs[1]/", then "docs[2]/"; sb is cleared after each
			// try so the numbers don't pile up.
			candidate = sb.append(AppCanvas.dropTrailingSlash(name)).append('[').append(number).append(']').append('/').toString();
			sb.setLength(0);
			++number;
		}
		if (rename)
		{
			final String oldPath = AppCanvas.concat(parentPath, name);
			final String newPath = AppCanvas.concat(parentPath, candidate);
			// Descendants are moved first, then the entry itself is renamed by its name and
			// parent.
			this.renamePrefix(oldPath, newPath);
			this.replaceEntry(oldPath, newPath);
		}
		return candidate;
	}

	public final boolean canRemove(final int index)
	{
		// Blocks removal only of special entries, and only in AppCanvas.mainTree.
		return this != AppCanvas.mainTree || index < 0 || index >= this.entries.size() || !isSpecialEntry(this.getEntry(index));
	}

	/**
	 * Kinds 3, 6 and 7 count as special; null never does.
	 */
	public static boolean isSpecialEntry(final Object[] entry)
	{
		return entry != null && (EntryKind.is(entry, 3) || EntryKind.is(entry, 6) || EntryKind.is(entry, 7));
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("bi");
	}

	public static void staticSuperCleaningRoutine()
	{
		FileTree.cacheStale = false;
	}
}
