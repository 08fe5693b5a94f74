/*
 * A seed shop row for one crop type, drawn with that crop's icon; selecting it fills the HUD panel
 * with the crop's name, both prices and growth minutes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SeedShopEntry extends MenuItem {
	private final int index;

	SeedShopEntry(FarmScreen screen, String label, Action action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paintIcon(Graphics g, int x, int y) {
		ItemData2.drawFrame(g, ItemData2.findCrop(index).icon, x, y);
	}

	public final void onSelect() {
		// The index serves both as the crop lookup key and as the row compared with the panel's
		// selection, so the text changes only for the marked row while the panel is shown.
		if (HudPanel.visible && index == HudPanel.selectedIndex) {
			HudPanel.clear();
			HudPanel.addLine(ItemData2.findCrop(index).name);
			HudPanel.addLine("Giá: " + ItemData2.findCrop(index).prices[0] + " xu, " + ItemData2.findCrop(index).prices[1] + " lượng");
			HudPanel.addLine("Thời gian lớn: " + ItemData2.findCrop(index).growMinutes + " phút");
		}
	}
}
