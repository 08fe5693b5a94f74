/*
 * A menu entry for an animal: it draws the animal's product icon and, on selection, writes its
 * name, prices and product in the panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class AnimalShopEntry extends MenuItem {
	private final int index;
	private final NpcInfo npc;

	AnimalShopEntry(FarmScreen screen, String label, Action action, int index, NpcInfo npc) {
		super(label, action);
		this.index = index;
		this.npc = npc;
	}

	public final void paintIcon(Graphics g, int x, int y) {
		ItemData2.drawFrame(g, npc.productIcon, x, y);
	}

	public final void onSelect() {
		// Animal rows come after the crop rows, so with 5 crops, index 2 matches row 7.
		if (HudPanel.visible && ItemData2.crops.length + index == HudPanel.selectedIndex) {
			HudPanel.clear();
			HudPanel.addLine(npc.name);
			HudPanel.addLine("Giá: " + npc.prices[0] + " xu, " + npc.prices[1] + " lượng");
			HudPanel.addLine("Cho: " + npc.productName);
		}
	}
}
