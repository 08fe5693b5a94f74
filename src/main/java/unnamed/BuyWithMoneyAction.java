/*
 * Buys clothes with money (costType 1), first recording the item in GameMidlet.pendingDialog.
 */
package unnamed;

import main.GameMidlet;

final class BuyWithMoneyAction implements Action {
	private final ShopItem item;

	BuyWithMoneyAction(ShopItem item) {
		this.item = item;
	}

	public final void perform() {
		GameMidlet.pendingDialog = item;
		ClientSender.getInstance().buyItem(item.id, 1);
	}
}
