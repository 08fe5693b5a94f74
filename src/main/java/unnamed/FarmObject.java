package unnamed;

import javax.microedition.lcdui.Graphics;

/** A thing on the farm map: -3 the sign of the land for sale, -2 the tool at work; Plot is one too. */
class FarmObject extends Entity {
	int type;
	int width;

	FarmObject() {
	}

	FarmObject(int type, int x, int y, int width) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.width = width;
	}

	public void paint(Graphics g) {
		if (type == -3)
			g.drawImage(FarmScreen.buyLandIcon, x, y, Graphics.HCENTER | Graphics.BOTTOM);
		else if (type == -2)
			FarmScreen.cutSprite.paintFrame(FarmScreen.animFrame, x, y, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
	}
}
