/*
 * Menu entry for one consumable: it caches the Item at slot n of FarmScreen.getConsumables(),
 * paints frame id minus 101 of FarmScreen.vpSprite as its icon, and on selection refreshes
 * HudPanel when the HUD index, less the seed count, equals this slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemMenuItem extends MenuItem {
	private Item item;
	private final int slotIndex;

	ItemMenuItem(FarmScreen farmScreen, String string, Action action, int n) {
		super(string, action);
		slotIndex = n;
		item = (Item) FarmScreen.getConsumables().elementAt(n);
	}

	public final void paintIcon(Graphics g, int iconX, int iconY) {
		FarmScreen.vpSprite.paintFrame(
				item.id - 100 - 1, iconX
						+ (HudPanel.iconSize / 2), iconY
						+ (HudPanel.iconSize / 2), 0, 3, g);
	}

	public final void onSelect() {
		if (HudPanel.visible
				&& slotIndex == HudPanel.selectedIndex - FarmScreen.getSeeds().size()) {
			HudPanel.clear();
			HudPanel.setCount(item.maxCount);
			int n = item.count;
			// For item 107 the shown count excludes the entries in FarmScreen.feeds.
			if (item.id == 107)
				n -= FarmScreen.feeds.size();
			HudPanel.setText(new StringBuffer("S\u1ed1 l\u01b0\u1ee3ng: ")
					.append(n).toString());
		}
	}
}
