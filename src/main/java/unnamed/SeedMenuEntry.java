/*
 * A farm menu row for a seed the player holds, drawn with the icon of the crop that the seed's id
 * finds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SeedMenuEntry extends MenuItem {
	private final Item seed;

	SeedMenuEntry(FarmScreen screen, String label, Action action, Item seed) {
		super(label, action);
		this.seed = seed;
	}

	public final void paintIcon(Graphics g, int x, int y) {
		ItemData2.drawFrame(g, ItemData2.findCrop(seed.id).icon, x, y);
	}
}
