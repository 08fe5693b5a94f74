package unnamed;

import java.util.Vector;

/** A kind of goods with a count: a seed, a harvest, a farm item (101+) or a shop item. */
public final class Item {
	public short id;
	public String name = "";
	public String description = "";
	public int count;
	public int maxCount;
	public int category;
	public int iconIndex;
	/** Coin and gold price. */
	public int[] prices = new int[2];
	/** data[0]: the icon (frame) of a harvest. */
	public int[] data = new int[2];

	/** The item of that id in v, or null. */
	public static Item find(Vector v, int id) {
		for (int i = 0; v != null && i < v.size(); i++)
			if (((Item) v.elementAt(i)).id == id)
				return (Item) v.elementAt(i);
		return null;
	}
}
