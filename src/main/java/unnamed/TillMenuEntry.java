/*
 * The till menu row, whose icon is frame 0 of FarmScreen.cutSprite drawn at the row's top left.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TillMenuEntry extends MenuItem {

	TillMenuEntry(FarmScreen screen, String label, Action action) {
		super(label, action);
	}

	public final void paintIcon(Graphics g, int x, int y) {
		FarmScreen.cutSprite.paintFrame(0, x, y, 0, g);
	}
}
