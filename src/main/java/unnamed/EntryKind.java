package unnamed;

public final class EntryKind
{
	/**
	 * The kind is the Byte in slot 3 of an entry.
	 */
	public static int a(final Object[] entry)
	{
		return ((Byte)entry[3]).byteValue();
	}

	public static boolean a(final Object[] entry, final int kind)
	{
		return a(entry) == kind;
	}
}
