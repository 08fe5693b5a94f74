package unnamed;

/** A tile type of the home: its name and its prices in xu and lượng (-1: not sold for it). */
public final class ItemInfo {
	public String name;
	public int price;
	public int premiumPrice;
}
