package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class FileTree
{
	public Vector entries;
	public Vector indexes;
	public String path;
	public boolean showHidden;
	public String base;
	public boolean sorted;
	public boolean readOnly;
	public byte sortOrder;
	public boolean busy;
	public int selectedIndex;
	public String title;
	public Vector pending;
	public boolean queued;
	public String pendingName;
	public boolean dirty;
	public int flags;
	public Callback callback;
	public static boolean cacheValid = false;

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
		this.fallbackName = AppCanvas.c_2(titleId);
	}

	/**
	 * Falls back to the title text when the trimmed path comes out empty, as it does for the root.
	 */
	public final String getDisplayName()
	{
		String s;
		if (AppCanvas.b(this.path, '/'))
			s = this.path.substring(1);
		else
			s = this.path;

		if (AppCanvas.a(s, '/'))
			s = s.substring(0, s.length() - 1);
		return s.length() == 0 ? this.fallbackName : s;
	}

	/**
	 * Removes the last segment of the path and returns it with its trailing slash. For example,
	 * "/a/b/" becomes "/a/" and returns "b/". Paths of two characters or fewer reset to "/" and
	 * return "".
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
	 * If nothing is queued yet, entry n is queued first. Every queued entry is then removed.
	 * Kind-4 entries also remove all entries whose parent path starts with their own path. The
	 * queue is always cleared at the end.
	 */
	public final void deleteEntry(final int n)
	{
		if (!this.queued)
		{
			final Object[] entry = this.getEntry(n);
			if (entry != null)
			{
				this.pending.addElement(entry);
				this.queued = true;
			}
		}
		for (int i = 0; i < this.pending.size(); ++i)
		{
			final Object[] obj = (Object[])this.pending.elementAt(i);
			final FileTree fileTree;
			if ((fileTree = this).entries != null && obj != null)
			{
				fileTree.entries.removeElement(obj);
				fileTree.dirty = true;
				if (EntryKind.a(obj) == 4)
				{
					String prefix = AppCanvas.a(fileTree.path, (String)obj[1]);
					for (int k = 0; k < fileTree.entries.size(); ++k)
						if (((String)((Object[])fileTree.entries.elementAt(k))[4]).startsWith(prefix))
						{
							fileTree.entries.removeElementAt(k);
							// Step back so the element that shifted into slot k is checked too.
							--k;
						}
				}
			}
		}
		this.clearPending();
	}

	/**
	 * Pads the vector with nulls when the mapped index lies past its end.
	 */
	public final void setEntryAt(final Vector vector, final Object[] element, final int n)
	{
		final int entryIndex = this.toEntryIndex(n);
		if (vector == null || entryIndex == -1)
			return;
		if (entryIndex + 1 > vector.size())
			vector.setSize(entryIndex + 1);
		vector.setElementAt(element, entryIndex);
		this.dirty = true;
	}

	/**
	 * Below the root, view row 0 has no entry, so view row n maps through indexes[n - 1]. At the
	 * root, row n maps through indexes[n]. Returns -1 when there is no mapping.
	 */
	public final int toEntryIndex(final int index)
	{
		if (this.indexes != null && index != -1)
		{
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
		int n;
		if ((n = (this.path.equals("/") ? index : (index - 1))) == -1)
			return null;
		return (Object[])this.entries.elementAt((Integer)this.indexes.elementAt(n));
	}

	/**
	 * Gives every entry whose parent path starts with s the prefix s2 in place of s. The entries
	 * are mutated in place and then moved into a fresh vector.
	 */
	public final void renamePrefix(final String s, final String s2)
	{
		if (this.entries != null)
		{
			final int size = this.entries.size();
			final Vector entries = new Vector(size);
			for (int i = 0; i < size; ++i)
			{
				String s3;
				if ((s3 = (String)((Object[])this.entries.elementAt(i))[4]).startsWith(s))
				{
					final String substring = s3.substring(s.length());
					s3 = AppCanvas.a(s2, substring);
				}
				((Object[])this.entries.elementAt(i))[4] = s3;
				entries.addElement(this.entries.elementAt(i));
			}
			this.entries = entries;
			this.dirty = true;
		}
	}

	/**
	 * Matches an entry by both name (slot 1) and parent path (slot 4), and moves it to the name
	 * and parent path split from s2.
	 */
	private void replaceEntry(final String s, final String s2)
	{
		final String[] split = splitPath(s);
		final String[] split2 = splitPath(s2);
		if (this.entries != null)
		{
			final int size = this.entries.size();
			final Vector entries = new Vector(size);
			for (int i = 0; i < size; ++i)
			{
				Object[] array;
				if ((array = (Object[])this.entries.elementAt(i))[1].equals(split[1]) && array[4].equals(split[0]))
				{
					array[1] = split2[1];
					array[4] = split2[0];
				}
				entries.addElement(this.entries.elementAt(i));
			}
			this.entries = entries;
			this.dirty = true;
		}
	}

	public final void removeType(final int n)
	{
		if (this.entries != null)
			for (int i = 0; i < this.entries.size(); ++i)
				if (EntryKind.a((Object[])this.entries.elementAt(i)) == n)
				{
					this.entries.removeElementAt(i);
					this.dirty = true;
					// Step back so the element that shifted into slot i is checked too.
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
	 * Sets an empty or null parent path to "/". Adds a kind-4 entry for every ancestor that is
	 * missing. Returns true if the vector changed.
	 */
	public static boolean normalizePaths(final Vector vector, final boolean b)
	{
		boolean b2 = false;
		boolean b3 = false;
		final StringBuffer sb = new StringBuffer(0);
		// The size is read again on each pass, so the ancestors appended here are also visited.
		for (int i = 0; i < vector.size(); ++i)
		{
			final Object[] obj = (Object[])vector.elementAt(i);
			b3 |= isSpecialEntry(obj);
			String s;
			if ((s = (String)obj[4]) == null || s.length() == 0)
			{
				obj[4] = s = "/";
				vector.setElementAt(obj, i);
				b2 = true;
			}
			if (s.length() == 1)
				continue;
			final String[] parts = AppCanvas.a(s, 0, '/');
			sb.setLength(0);
			sb.ensureCapacity(s.length());
			for (int j = 0; j < parts.length; ++j)
			{
				sb.append(parts[j]).append('/');
				if (sb.length() != 1)
				{
					final String[] splitPath = splitPath(sb.toString());
					// An empty name means splitPath found no slash, so nothing is added.
					if (splitPath[1].length() > 0 && !containsEntry(vector, splitPath[1], splitPath[0], -1))
					{
						final Object[] element = new Object[5];
						element[0] = AppCanvas.b_2(26210);
						element[1] = splitPath[1];
						element[2] = null;
						element[3] = new Byte((byte)4);
						element[4] = splitPath[0];
						vector.addElement(element);
						b2 = true;
					}
				}
			}
		}
		final long n = System.currentTimeMillis() - AppCanvas.a_6;
		// 345600000 ms is four days. A clock that went backwards (n <= 0) also counts as stale.
		FileTree.cacheValid = (!b3 || n > 345600000L || n <= 0L);
		return b2;
	}

	public static String[] splitPath(final String s)
	{
		final String[] array = new String[2];
		int n;
		if ((n = s.lastIndexOf('/', s.length() - (AppCanvas.a(s, '/') ? 2 : 1))) == -1)
			n = s.length() - 1;
		array[0] = s.substring(0, n + 1);
		array[1] = s.substring(n + 1);
		return array;
	}

	// The entry at skipIndex is left out of the search
	public static boolean containsEntry(final Vector vector, final String anObject, final String anObject2, final int skipIndex)
	{
		int i = vector.size();
		while (--i >= 0)
		{
			if (i == skipIndex)
				continue;
			final Object[] array = (Object[])vector.elementAt(i);
			// Only kind-4 and kind-6 entries count as matches.
			if ((EntryKind.a(array) == 4 || EntryKind.a(array) == 6) && array[1].equals(anObject) && array[4].equals(anObject2))
				return true;
		}
		return false;
	}

	/**
	 * Appends "[1]/", "[2]/" and so on until no kind-4 or kind-6 entry under s2 has that name. If
	 * b is set, the entry and its descendants are renamed to the result.
	 */
	public final String uniqueName(final String s, final String s2, final boolean b)
	{
		int n = 1;
		String s3 = s;
		final StringBuffer sb = new StringBuffer(0);
		while (containsEntry(this.entries, s3, s2, -1))
		{
			s3 = sb.append(AppCanvas.g(s)).append('[').append(n).append(']').append('/').toString();
			sb.setLength(0);
			++n;
		}
		if (b)
		{
			final String oldPath = AppCanvas.a(s2, s);
			final String newPath = AppCanvas.a(s2, s3);
			this.renamePrefix(oldPath, newPath);
			this.replaceEntry(oldPath, newPath);
		}
		return s3;
	}

	public final boolean canRemove(final int index)
	{
		// Blocks removal only of special entries, and only in AppCanvas.a_32.
		return this != AppCanvas.a_32 || index < 0 || index >= this.entries.size() || !isSpecialEntry(this.getEntry(index));
	}

	public static boolean isSpecialEntry(final Object[] array)
	{
		return array != null && (EntryKind.a(array, 3) || EntryKind.a(array, 6) || EntryKind.a(array, 7));
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("bi");
	}

	public static void staticSuperCleaningRoutine()
	{
		FileTree.cacheValid = false;
	}
}
