/*
 * Keeps a loaded sheet with one frame size; frames are located by counting how many whole frames
 * fit across the image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An image of equal frames, laid out left to right and then top to bottom. */
public final class Sprite {
	public Image image;
	public int width;
	public int height;

	public static Sprite load(String name, int frameWidth, int frameHeight) {
		Sprite s = new Sprite();
		s.image = ResourceLoader.getImage(name);
		s.width = frameWidth;
		s.height = frameHeight;
		return s;
	}

	public void paintFrame(int frame, int x, int y, int transform, Graphics g) {
		// Anchors at the top left corner by default.
		paintFrame(frame, x, y, transform, Graphics.TOP | Graphics.LEFT, g);
	}

	public void paintFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
		int columns = image.getWidth() / width;
		// Frame n is column n % columns, row n / columns: a 96-pixel-wide sheet of 24-pixel frames
		// has 4 columns, so frame 5 is column 1, row 1.
		g.drawRegion(image, frame % columns * width, frame / columns * height, width, height, transform, x, y, anchor);
	}
}
