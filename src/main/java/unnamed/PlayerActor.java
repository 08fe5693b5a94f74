package unnamed;

import javax.microedition.lcdui.Graphics;

/** A chicken (kind 50): the hen house is at the left of the farm's yard, its eggs at productCell. */
final class PlayerActor extends Actor {
	static int activeIndex;
	static int hasProduct;
	static Cell productCell = new Cell(40, 312);
	static int targetX;

	PlayerActor(int index) {
		x = 48 + index * 30;
		y = 264 + index % 2 * 20;
	}

	public void paint(Graphics g) {
		if (hasProduct != 0)
			g.drawImage(FarmScreen.animalIcons[1], productCell.x, productCell.y, Graphics.HCENTER | Graphics.BOTTOM);
		super.paint(g);
	}
}
