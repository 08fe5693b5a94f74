/*
 * A sell-panel entry for one harvest item, drawing the item's first data value as its icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class HarvestSellEntry extends MenuItem {
	private final Item item;
	private final int index;

	HarvestSellEntry(FarmScreen screen, String label, Action action, Item item, int index) {
		super(label, action);
		this.item = item;
		this.index = index;
	}

	public final void paintIcon(Graphics g, int x, int y) {
		ItemData2.drawFrame(g, item.data[0], x, y);
	}

	/**
	 * Fills the info lines with name and count only while the panel is up and this entry's index
	 * is the chosen one.
	 */
	public final void onSelect() {
		if (HudPanel.visible && index == HudPanel.selectedIndex) {
			HudPanel.clear();
			HudPanel.addLine(item.name);
			HudPanel.addLine("Số lượng: " + item.count);
		}
	}
}
