/*
 * Menu entry for an item that draws the item's icon and, when it is the HUD panel's selected
 * entry, fills the visible panel with the item's description, price and the player's gold.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameEngine;

final class PriceMenuItem extends MenuItem {
    private final Item item;
    private final int index;

    PriceMenuItem(MenuScreen menu, String text, Action action, Item item, int index) {
        super(text, action);
        this.item = item;
        this.index = index;
    }

    public final void paintIcon(Graphics g, int x, int y) {
        // Frame 0 of the item's image is drawn inset 5 units from the given corner.
        ImageBank.images[this.item.iconIndex].paintFrame(0, x + 5, y + 5, 0, g);
    }

    public final void onSelect() {
        if (HudPanel.visible && index == HudPanel.selectedIndex) {
            HudPanel.clear();
            HudPanel.addLine(this.item.description);
            HudPanel.addLine(new StringBuffer("Giá: ")
                    .append(GameEngine.formatMoney(this.item.prices[0])).append("$").toString());
            HudPanel.addLine(new StringBuffer("Hiện có: ").append(GameMidlet.player.getGold()).toString());
        }
    }
}
