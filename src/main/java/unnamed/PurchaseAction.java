/*
 * Buys an item after local checks: enough gold for its first price, fullness under 100 for
 * category 4, and an animal for category 5; a failed check shows a message and stops, otherwise
 * the item id goes to the server and the menu closes.
 */
package unnamed;

import main.GameMidlet;
import main.GameEngine;

final class PurchaseAction implements Action {
    private final Item item;

    PurchaseAction(MenuScreen menu, Item item) {
        this.item = item;
    }

    public final void perform() {
        if (GameMidlet.player.getGold() < item.prices[0]) {
            GameEngine.showMessage("B" + "ạn không đủ tiền");
            return;
        }
        if (item.category == 4 && GameMidlet.playerStats.fullness >= 100) {
            GameEngine.showMessage("Đừng ăn nhiều quá.");
            return;
        }
        if (item.category == 5 && GameMidlet.player.animalId == -1) {
            GameEngine.showMessage("Bạn không có vật nuôi.");
            return;
        }
        ClientSender.getInstance().sendItemAction(item.id);
        GameEngine.closeMenu();
    }
}
