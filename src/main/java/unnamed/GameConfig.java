package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;
import main.GameMidlet;

/**
 * The map being shown (GameEngine.world): its state is static, as the screens read it. The maps ship in
 * /maps.txt, a line a map: id, width, height, then width*height tile types (0 when left out), then as many cell types
 * (0 when left out; on the farm 50 marks where a plot field starts, 52 the cell of the farm's name).
 */
public final class GameConfig {
	private static final int[] TILE_COLORS = { 0x78c058, 0x6fb44f, 0xc8a060, 0x9c7040, 0x6080c0, 0xd0d0d0 };
	/** Plot tiles 33..37: (end), tilled, bare, dry, watered. */
	private static final int[] SOIL_COLORS = { 0x9c7040, 0x7a4a20, 0xb08850, 0xc0a070, 0x5a3818 };
	public static int mapId = -1;
	public static int width;
	public static int height;
	public static int rowCount;
	public static int tileSize = 24;
	public static short[] tiles = new short[0];
	/** What each cell of the map is (walkable, wall, plot field...). */
	public static byte[] cells = new byte[0];
	public static byte[] mapFlags = new byte[100];
	public static Vector objects = new Vector();
	public static Vector effects = new Vector();
	/** The animals on the map, the one beside the player and its command. */
	public static Vector actors = new Vector();
	public static Actor selectedActor;
	public static MenuItem selectedCommand;
	/** A home room's own state: its tile sheet (null on other maps), the avatars in it, the chosen one, the exit. */
	public static TileSet tileSet;
	public static Vector characters = new Vector();
	public static int selectedId = -1;
	public static MenuItem exitCommand;

	/** Makes map id the current one, as /maps.txt gives it. */
	public void load(int id) {
		String[] lines = GameEngine.font.split(readText("/maps.txt"), "\n");
		for (int i = 0; i < lines.length; i++) {
			String[] v = GameEngine.font.split(lines[i].trim(), " ");
			if (!v[0].equals(String.valueOf(id)))
				continue;
			mapId = id - 1;
			width = Integer.parseInt(v[1]);
			rowCount = height = Integer.parseInt(v[2]);
			if (v.length > 3 || tiles.length != width * height) // a home room keeps the tiles the server sent
				tiles = new short[width * height];
			cells = new byte[width * height];
			for (int t = 0; t < tiles.length && t + 3 < v.length; t++)
				tiles[t] = Short.parseShort(v[t + 3]);
			for (int t = 0, k = 0; t < cells.length && t + 3 + tiles.length < v.length; t++) {
				cells[t] = Byte.parseByte(v[t + 3 + tiles.length]);
				if (cells[t] == 50 && k < 4)
					FarmScreen.getInstance().plotOrigins[k++] = new Cell(t % width, t / width);
				else if (cells[t] == 52)
					FarmScreen.labelCell = new Cell(t % width * tileSize, t / width * tileSize);
			}
			Avatar p = GameMidlet.player;
			if (id == 25) {
				p.targetX = p.x = p.homeX * tileSize + tileSize / 2;
				p.targetY = p.y = p.homeY * tileSize + tileSize / 2;
			}
			actors.removeAllElements();
			selectedActor = null;
			objects.removeAllElements();
			effects.removeAllElements();
			characters.removeAllElements();
			tileSet = null;
			exitCommand = null;
			Camera.recalculateBounds(id);
		}
	}

	/** Orders the map's entities from back to front (by y). */
	public static void sortObjects(Vector v) {
		for (int i = 1; i < v.size(); i++)
			for (int j = i; j > 0 && ((Entity) v.elementAt(j - 1)).y > ((Entity) v.elementAt(j)).y; j--) {
				Object o = v.elementAt(j);
				v.setElementAt(v.elementAt(j - 1), j);
				v.setElementAt(o, j - 1);
			}
	}

	/** An avatar enters the map: it is drawn among the objects. */
	public static void addCharacter(Avatar a) {
		characters.addElement(a);
		objects.addElement(a);
		sortObjects(objects);
	}

	public static void removeCharacter(Avatar a) {
		characters.removeElement(a);
		objects.removeElement(a);
	}

	public static Avatar findCharacter(int id) {
		for (int i = 0; i < characters.size(); i++)
			if (((Avatar) characters.elementAt(i)).id == id)
				return (Avatar) characters.elementAt(i);
		return null;
	}

	static String readText(String path) {
		StringBuffer s = new StringBuffer();
		try {
			InputStream in = GameConfig.class.getResourceAsStream(path);
			for (int c; (c = in.read()) != -1;)
				s.append((char) c);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s.toString();
	}

	public static void setTileType(int x, int y, byte type) {
		cells[y * width + x] = type;
	}

	/** On the farm: the player walks, the thrown things fly, the animal beside the player is chosen, the camera follows. */
	public void update() {
		if (mapId != 24) {
			Camera.getInstance().animate();
			return;
		}
		Avatar p = GameMidlet.player;
		p.step();
		for (int i = effects.size() - 1; i >= 0; i--)
			((EffectSprite) effects.elementAt(i)).tick();
		selectedActor = null;
		for (int i = 0; i < actors.size(); i++) {
			Actor a = (Actor) actors.elementAt(i);
			if (Math.abs(a.x - p.x) < 30 && Math.abs(a.y - p.y) < 30)
				selectedActor = a;
		}
		if (selectedCommand == null)
			selectedCommand = new MenuItem("Cho ăn", new FeedAction(FarmScreen.getInstance()));
		Camera.getInstance().follow();
	}

	public void handleInput() {
	}

	/** The tiles under everything else. */
	public void paint(Graphics g) {
		if (tileSet != null) {
			paintRoom(g);
			return;
		}
		int size = tileSize * ScreenScale.scale;
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++) {
				int x = col * size - Camera.cameraX, y = row * size - Camera.cameraY;
				if (x > -size && y > -size && x < GameEngine.screenWidth && y < GameEngine.screenHeight)
					FrameList.fillRect(x, y, size, size, tiles[row * width + col] >= 33 && tiles[row * width + col] <= 37
							? SOIL_COLORS[tiles[row * width + col] - 33] : TILE_COLORS[tiles[row * width + col] % TILE_COLORS.length], g);
			}
	}

	/** Moves the graphics by the camera (GameEngine.paintOverlay ends that) and, on the farm, draws its objects,
	 * animals and the player from back to front, and what flies. */
	public void paintForeground(Graphics g) {
		if (tileSet != null) {
			Overlay.paint(g);
			return;
		}
		g.translate(-Camera.cameraX - g.getTranslateX(), -Camera.cameraY - g.getTranslateY());
		if (mapId != 24)
			return;
		Vector all = new Vector();
		for (int i = 0; i < objects.size(); i++)
			all.addElement(objects.elementAt(i));
		for (int i = 0; i < actors.size(); i++)
			all.addElement(actors.elementAt(i));
		all.addElement(GameMidlet.player);
		sortObjects(all);
		for (int i = 0; i < all.size(); i++)
			((Entity) all.elementAt(i)).paint(g);
		for (int i = 0; i < effects.size(); i++)
			((EffectSprite) effects.elementAt(i)).render(g);
	}

	/** A home room: its tiles from the sheet, then its furniture and avatars, drawn in map pixels (the camera moves g). */
	private static void paintRoom(Graphics g) {
		g.translate(-Camera.cameraX, -Camera.cameraY);
		for (int i = 0; i < tiles.length; i++)
			tileSet.drawTile(tiles[i], i % width * tileSet.tileWidth, i / width * tileSet.tileHeight, 0, 0, g);
		for (int i = 0; i < objects.size(); i++) {
			Object o = objects.elementAt(i);
			if (o instanceof PlacedItem)
				((PlacedItem) o).paint(g);
			else if (o instanceof Avatar) {
				Avatar a = (Avatar) o;
				int x = a.x * ScreenScale.scale, y = a.y * ScreenScale.scale;
				a.paint(g, x, y, a.direction == Alignment.LEFT);
				GameEngine.font.drawString(g, a.name, x, y - 48 * ScreenScale.scale - GameEngine.font.getHeight(), 2, 0xffffff);
			}
		}
	}
}
