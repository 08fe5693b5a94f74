/*
 * A feed menu entry whose icon is frame 6 of vpSprite, centred in a 24-pixel cell from x, y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class FeedMenuEntry extends MenuItem {

	FeedMenuEntry(FarmScreen screen, String label, Action action) {
		super(label, action);
	}

	public final void paintIcon(Graphics g, int x, int y) {
		FarmScreen.vpSprite.paintFrame(6, x + 12, y + 12, 0, Graphics.HCENTER | Graphics.VCENTER, g);
	}
}
