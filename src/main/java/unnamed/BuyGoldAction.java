/*
 * The same request as BuyCoinAction, with payment code 2: FarmNetwork.buy gets the item id, the
 * quantity and that code.
 */
package unnamed;

final class BuyGoldAction implements Action {
	private final FarmScreen screen;
	private final int id;
	private final int quantity;
	private final int price;

	BuyGoldAction(FarmScreen screen, int id, int quantity, int price) {
		this.screen = screen;
		this.id = id;
		this.quantity = quantity;
		this.price = price;
	}

	public final void perform() {
		FarmNetwork.getInstance().buy(id, quantity, 2);
	}
}
