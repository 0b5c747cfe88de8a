package unnamed;

/**
 * One row of the list screen: its text and its state, 0 being unset.
 */
public final class Status
{
	public String text;
	public int state;

	public Status(final String text)
	{
		this.text = text;
	}

	public final boolean e()
	{
		return this.state == 0;
	}

	public final boolean f()
	{
		return this.state == 1;
	}

	public final boolean d()
	{
		return this.state == 2;
	}
}
