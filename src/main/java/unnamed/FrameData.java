package unnamed;

import javax.microedition.lcdui.Graphics;

/** A frame cut from one of the game's images: which image, and the rectangle in it. */
public final class FrameData {
	public short index;
	public short imageIndex;
	public short x;
	public short y;
	public short width;
	public short height;

	/** Draws the frame from the home's furniture pictures (ImageBank.furnitureImages), its top left at x, y. */
	public void draw(Graphics g, int x, int y, int transform) {
		// imageIndex must fall within furnitureImages, which stays empty until message 172 fills
		// it.
		g.drawRegion(ImageBank.furnitureImages[imageIndex], this.x, this.y, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
