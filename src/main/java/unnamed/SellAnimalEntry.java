/*
 * The sell menu row, whose icon is the coin image centred 12 pixels right and down from the row's
 * corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SellAnimalEntry extends MenuItem {

	SellAnimalEntry(FarmScreen screen, String label, Action action) {
		super(label, action);
	}

	public final void paintIcon(Graphics g, int x, int y) {
		g.drawImage(FarmScreen.coinIcon, x + 12, y + 12, Graphics.HCENTER | Graphics.VCENTER);
	}
}
