/*
 * Buys clothes with coins (costType 2), first recording the item in GameMidlet.pendingDialog.
 */
package unnamed;

import main.GameMidlet;

final class BuyWithCoinsAction implements Action {
	private final ShopItem item;

	BuyWithCoinsAction(ShopItem item) {
		this.item = item;
	}

	public final void perform() {
		GameMidlet.pendingDialog = item;
		ClientSender.getInstance().buyItem(item.id, 2);
	}
}
