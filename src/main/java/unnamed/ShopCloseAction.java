package unnamed;

/** Leaves the shop for the screen the player came from (the hub when none). */
final class ShopCloseAction implements Action {
	private final ShopScreen shop;

	ShopCloseAction(ShopScreen shop) {
		this.shop = shop;
	}

	public final void perform() {
		BaseScreen back = ShopScreen.getPreviousScreen(shop);
		shop.open = false;
		ShopScreen.setPreviousScreen(shop, null);
		(back != null ? back : MenuScreen.getInstance()).show();
	}
}
