package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The farm's tables from the server: crops, items and animals (56), frames (55), images (54), land prices (51). */
final class ItemData2 {
	static ItemDef[] crops = new ItemDef[0];
	static Item[] items = new Item[0];
	static Vector animalTypes = new Vector();
	static FrameData[] frames = new FrameData[0];
	static Image[] images = new Image[0];
	/** 0: the farm's own map is asked for when the inventory comes; else (the market from the hub) not. */
	static int mode;
	/** The price of each further plot, and the coin and gold price units. */
	static short[] landPrices = new short[0];
	static int landCoin;
	static int landGold;

	static void setItemTable(short count, ItemDef[] defs, Item[] list, Vector animals) {
		crops = defs;
		items = list;
		animalTypes = animals;
	}

	static ItemDef findCrop(int id) {
		// Crops are found by their index, not by a search; an id out of range gives null.
		return id >= 0 && id < crops.length ? crops[id] : null;
	}

	static Item getItem(int id) {
		for (int i = 0; i < items.length; i++)
			if (items[i].id == id)
				return items[i];
		return null;
	}

	static NpcInfo getAnimal(int kind) {
		for (int i = 0; i < animalTypes.size(); i++)
			if (((NpcInfo) animalTypes.elementAt(i)).id == kind)
				return (NpcInfo) animalTypes.elementAt(i);
		return null;
	}

	/** Image index of count images, as PNG bytes. */
	static void setImage(short index, short count, byte[] png) {
		// Images may come in any order. The array grows to count and keeps those already set; for
		// example, images 0 and 1 of 2 stay when image 4 of 5 comes.
		if (images.length < count) {
			Image[] grown = new Image[count];
			System.arraycopy(images, 0, grown, 0, images.length);
			images = grown;
		}
		// Bytes that are not an image make createImage throw IllegalArgumentException.
		images[index] = Image.createImage(png, 0, png.length);
	}

	static void setFrameTable(FrameData[] table) {
		frames = table;
	}

	static void setPriceTable(int count, short[] prices, int coin, int gold) {
		landPrices = prices;
		landCoin = coin;
		landGold = gold;
	}

	/** Draws frame f centred in the 24-pixel cell at (x, y). */
	static void drawFrame(Graphics g, int f, int x, int y) {
		// A frame index outside the table, or a frame whose image has not come yet, draws nothing.
		FrameData d = f >= 0 && f < frames.length ? frames[f] : null;
		if (d != null && d.imageIndex < images.length && images[d.imageIndex] != null)
			g.drawRegion(images[d.imageIndex], d.x, d.y, d.width, d.height, 0, x + 12, y + 12, Graphics.HCENTER | Graphics.VCENTER);
	}
}
