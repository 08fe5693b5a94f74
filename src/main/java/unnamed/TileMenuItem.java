package unnamed;

import javax.microedition.lcdui.Graphics;

/** A tile type in the grid of HomeEditor's floor and wall painting: its tile is its picture. */
final class TileMenuItem extends MenuItem {
	private final int tile;

	TileMenuItem(HomeEditor editor, String label, Action action, int tile) {
		super(label, action);
		this.tile = tile;
	}

	public void paintIcon(Graphics g, int x, int y) {
		GameConfig.tileSet.drawTile(tile, x + 1, y + 1, 0, 0, g);
	}
}
