/*
 * Plain fields of one page, set by the canvas and its worker.
 */
package unnamed;

public final class Page
{
	public long a_10;
	public boolean w_2;
	public boolean t_2;
	public int contentHeight;
}
