package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/** A furniture piece standing in a room: its type, its place (map pixels, the top left of its cell) and whether it is turned. */
public final class PlacedItem extends Entity {
	public short itemId;
	public byte rotation;

	public PlacedItem(short itemId, int x, int y, byte rotation) {
		this.itemId = itemId;
		this.x = x;
		this.y = y;
		this.rotation = rotation;
	}

	public void paint(Graphics g) {
		ItemData d = ImageBank.getItem((int) itemId);
		ImageBank.frames[d.frameIndex].draw(g, (x / 24 * 24 + d.posX) * ScreenScale.scale, (y / 24 * 24 + d.posY) * ScreenScale.scale, rotation == 1 ? Sprite.TRANS_MIRROR : 0);
	}
}
