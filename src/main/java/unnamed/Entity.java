package unnamed;

import javax.microedition.lcdui.Graphics;

/** Something placed on the map: its position in map pixels and the way it faces. */
public class Entity {
	public int x;
	public int y;
	public int direction;

	/** Draws it on the map (the graphics are moved by the camera). */
	public void paint(Graphics g) {
	}
}
