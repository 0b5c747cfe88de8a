// Stand-in for the MultiME runtime, which runs several MIDlets in one VM and is served by no
// registry. It only records the classes that announced their static setup.
package multime;

import java.util.Vector;

public final class MultiME
{
	public static final Vector classes = new Vector();

	public static void classLoaded(final String name)
	{
		if (!MultiME.classes.contains(name))
			MultiME.classes.addElement(name);
	}
}
