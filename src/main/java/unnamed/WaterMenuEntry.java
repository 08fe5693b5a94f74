/*
 * The water menu row, drawn with the first water icon centred 12 pixels right and down from the
 * row's corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class WaterMenuEntry extends MenuItem {

	WaterMenuEntry(FarmScreen screen, String label, Action action) {
		super(label, action);
	}

	public final void paintIcon(Graphics g, int x, int y) {
		g.drawImage(FarmScreen.waterIcons[0], x + 12, y + 12, Graphics.HCENTER | Graphics.VCENTER);
	}
}
