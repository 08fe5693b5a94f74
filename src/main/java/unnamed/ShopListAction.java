package unnamed;

/** The hub's "Mua sắm": asks the server for the shops. */
final class ShopListAction implements Action {
	public final void perform() {
		ShopScreen.openShopMenu();
	}
}
