/*
 * Buys the shop's selected item, sending that item's id.
 */
package unnamed;

final class ShopBuyAction implements Action {
	private final ShopScreen shop;

	ShopBuyAction(ShopScreen shop) {
		this.shop = shop;
	}

	public final void perform() {
		int i = ShopScreen.getSelectedIndex(shop);
		// A selection of -1 or past the list's end buys nothing.
		if (i >= 0 && i < shop.items.size())
			ShopScreen.buyItem(((ShopItem) shop.items.elementAt(i)).id);
	}
}
