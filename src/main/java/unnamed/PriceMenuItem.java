package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.GameEngine;

final class PriceMenuItem extends MenuItem {
    private final Item item;
    private final int price;

    PriceMenuItem(MenuScreen menu, String text, Action action, Item item, int price) {
        super(text, action);
        this.item = item;
        this.price = price;
    }

    public final void paintIcon(Graphics g, int x, int y) {
        ImageBank.images[this.item.iconIndex].paintFrame(0, x + 5, y + 5, 0, g);
    }

    public final void onSelect() {
        if (HudPanel.visible && price == HudPanel.selectedIndex) {
            HudPanel.clear();
            HudPanel.addLine(this.item.description);
            HudPanel.addLine(new StringBuffer("Giá: ")
                    .append(GameEngine.formatMoney(this.item.prices[0])).append("$").toString());
            HudPanel.addLine(new StringBuffer("Hiện có: ").append(GameMidlet.player.getGold()).toString());
        }
    }
}
