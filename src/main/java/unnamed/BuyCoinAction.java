/*
 * Sends the id and quantity to FarmNetwork.buy with payment code 0. BuyGoldAction differs only in
 * sending 2.
 */
package unnamed;

final class BuyCoinAction implements Action {
	private final FarmScreen screen;
	private final int id;
	private final int quantity;
	private final int price;

	BuyCoinAction(FarmScreen screen, int id, int quantity, int price) {
		this.screen = screen;
		this.id = id;
		this.quantity = quantity;
		this.price = price;
	}

	public final void perform() {
		FarmNetwork.getInstance().buy(id, quantity, 0);
	}
}
