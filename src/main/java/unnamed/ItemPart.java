package unnamed;

/** A worn part of an avatar's look: the shop item (ImageBank.shopItems) it shows. */
public final class ItemPart {
	public short itemId;

	public ItemPart() {
	}

	public ItemPart(short itemId) {
		this.itemId = itemId;
	}
}
