/*
 * A menu entry whose picture is frame index of FarmScreen.vpSprite, drawn centred at x+12, y+12 of
 * its cell.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemMenuEntry extends MenuItem {
	private final int index;

	ItemMenuEntry(FarmScreen screen, String label, Action action, int index) {
		super(label, action);
		this.index = index;
	}

	public final void paintIcon(Graphics g, int x, int y) {
		FarmScreen.vpSprite.paintFrame(index, x + 12, y + 12, 0, Graphics.HCENTER | Graphics.VCENTER, g);
	}
}
