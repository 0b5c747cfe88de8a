package unnamed;

import java.util.Vector;

public final class Items
{
	/**
	 * The rows (Status) of the list screen.
	 */
	public static Vector rows = new Vector();
}
