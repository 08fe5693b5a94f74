package unnamed;

/** Closes the shop: the shop visit the server keeps open is declined, and the player goes back. */
final class ShopExitAction implements Action {
	private final ShopScreen shop;

	ShopExitAction(ShopScreen shop) {
		this.shop = shop;
	}

	public final void perform() {
		shop.cancelPurchase();
		new ShopCloseAction(shop).perform();
	}
}
