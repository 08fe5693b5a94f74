package unnamed;

import javax.microedition.lcdui.Image;

/** The home's tile sheet (a column of tiles) and its version, kept in the record store "avatarTileMap". */
public final class TileMap {
	public short version;
	public Image image;
}
