package unnamed;

import javax.microedition.lcdui.Graphics;

/** A grazing animal (kind 51 cow, 52) at the right of the farm's yard; the cow's milk waits at productCell. */
final class MonsterActor extends Actor {
	static int hasProduct;
	static Cell productCell = new Cell(340, 312);
	static int hitCount;
	static int monsterTypeCounter;

	MonsterActor(int index, byte kind) {
		this.kind = kind;
		x = 240 + index * 40;
		y = 276 + index % 2 * 16;
	}

	public void paint(Graphics g) {
		if (hasProduct != 0 && kind == 51)
			FarmScreen.tsSprite.paintFrame(0, productCell.x, productCell.y, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
		super.paint(g);
	}
}
