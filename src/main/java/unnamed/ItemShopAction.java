/*
 * Shows the shop price of a farm item, where index 0 maps to item id 101 and index 5 to 106.
 */
package unnamed;

final class ItemShopAction implements Action {
	private final FarmScreen screen;
	private final int index;

	ItemShopAction(FarmScreen screen, int index) {
		this.screen = screen;
		this.index = index;
	}

	public final void perform() {
		FarmScreen.showShopPrice(screen, index + 101, 2);
	}
}
