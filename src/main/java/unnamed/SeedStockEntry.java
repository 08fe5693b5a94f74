/*
 * A row of the player's seed stock: its index picks an Item from FarmScreen.getSeeds(), whose id
 * gives the crop icon and whose name and count fill the HUD panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SeedStockEntry extends MenuItem {
	private final int index;

	SeedStockEntry(FarmScreen screen, String label, Action action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paintIcon(Graphics g, int x, int y) {
		ItemData2.drawFrame(g, ItemData2.findCrop(((Item) FarmScreen.getSeeds().elementAt(index)).id).icon, x, y);
	}

	public final void onSelect() {
		// Rewrites the panel only while it is shown and marks this row; each line reads the seed
		// list again at this index.
		if (HudPanel.visible && index == HudPanel.selectedIndex) {
			HudPanel.clear();
			HudPanel.addLine(((Item) FarmScreen.getSeeds().elementAt(index)).name);
			HudPanel.addLine("Số lượng: " + ((Item) FarmScreen.getSeeds().elementAt(index)).count);
		}
	}
}
