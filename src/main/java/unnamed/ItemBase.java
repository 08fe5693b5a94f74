package unnamed;

/** A shop item that is a base of variants: who may wear it (gender 0 both, 1 male, 2 female) and from which level. */
public final class ItemBase extends ShopItem {
	public byte gender;
	public byte level;
}
