package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item of the avatar shops (ImageBank.shopItems): a base (parentIndex -1, an ItemBase with gender and level), a
 * variant of the base at parentIndex, or (-2) no shop item.
 */
public class ShopItem {
	public short id;
	public short parentIndex;
	public byte shopType;
	/** The part of the look it takes: 10 pants, 20 shirt, 30 hair, 40 hat, 50 glasses, -1 the special item. */
	public byte slot;
	/** Price in money and in coins (0: not sold that way). */
	public int[] prices = new int[2];
	public String name = "";

	/** The item's swatch (the art is missing): a square of its colour, placed by the anchor. */
	public void drawIcon(Graphics g, int x, int y, int transform, int anchor) {
		int s = 16 * ScreenScale.scale;
		FrameList.fillRect((anchor & Graphics.HCENTER) != 0 ? x - s / 2 : x, (anchor & Graphics.VCENTER) != 0 ? y - s / 2 : y, s, s, color(id), g);
	}

	/** The colour that stands for an item's art. */
	static int color(int id) {
		return 0x404040 | id * 0x3f2a91 & 0xbfbfbf;
	}
}
