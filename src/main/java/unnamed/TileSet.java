package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Tiles of equal size cut from one image: floors first, then walls, then the void and the door. */
public final class TileSet {
	public final Image image;
	public final int tileWidth;
	public final int tileHeight;
	public final int tileCount;

	public TileSet(Image image, int tileWidth, int tileHeight) {
		this.image = image;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		tileCount = image.getWidth() / tileWidth * (image.getHeight() / tileHeight);
	}

	public void drawTile(int index, int x, int y, int transform, int anchor, Graphics g) {
		if (index < 0 || index >= tileCount)
			return;
		int columns = image.getWidth() / tileWidth;
		g.drawRegion(image, index % columns * tileWidth, index / columns * tileHeight, tileWidth, tileHeight, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}
}
