package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The images of what flies and lies on the map, by id (0: a grain). */
final class ImagePool {
	private static ImagePool instance;
	private final Image[] images = new Image[1];

	static ImagePool getInstance() {
		if (instance == null) {
			instance = new ImagePool();
			ResourceLoader.open("/farm.av");
			instance.images[0] = ResourceLoader.getImage("gr");
			ResourceLoader.close();
		}
		return instance;
	}

	void drawImage(int id, int x, int y, int transform, int anchor, Graphics g) {
		Image i = images[id];
		g.drawRegion(i, 0, 0, i.getWidth(), i.getHeight(), transform, x, y, anchor);
	}
}
