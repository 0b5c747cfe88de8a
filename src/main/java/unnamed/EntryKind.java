package unnamed;

public final class EntryKind
{
	/**
	 * The kind is the Byte in slot 3 of an entry.
	 */
	public static int of(final Object[] entry)
	{
		return ((Byte)entry[3]).byteValue();
	}

	public static boolean is(final Object[] entry, final int kind)
	{
		return of(entry) == kind;
	}
}
