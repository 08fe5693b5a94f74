/*
 * A farm-shop menu entry that draws its frame from vpSprite and, when the cursor reaches it,
 * writes the item's name and both prices into the HUD panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemShopEntry extends MenuItem {
	private final int index;
	private final Item item;

	ItemShopEntry(FarmScreen screen, String label, Action action, int index, Item item) {
		super(label, action);
		this.index = index;
		this.item = item;
	}

	public final void paintIcon(Graphics g, int x, int y) {
		FarmScreen.vpSprite.paintFrame(index, x + 12, y + 12, 0, Graphics.HCENTER | Graphics.VCENTER, g);
	}

	public final void onSelect() {
		// Writes only while the panel is visible and set to this same index.
		if (HudPanel.visible && index == HudPanel.selectedIndex) {
			HudPanel.clear();
			HudPanel.addLine(ItemNames.names[index]);
			HudPanel.addLine("Giá: " + item.prices[0] + " xu, " + item.prices[1] + " lượng");
		}
	}
}
