/*
 * Tests the home editor over a real loopback socket. setUp connects NetworkHub to a local server
 * socket, and request() reads back each home request the client wrote. Each test starts from
 * enterRoom, which builds a 10 by 9 room with a bed at cell (1, 3) from a small item catalogue.
 * The tests then drive HomeEditor through its actions, the cursor, the menu and the engine loop,
 * and check cell values, tiles, popups and requests.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import main.GameEngine;
import main.GameMidlet;

/** The home: arranging a piece through HomeEditor, then the rules of placing, footprints, the door and the tile sheet. */
public class HomeTest {
	/**
	 * The server's end of the socket, shared by all tests in the class, so each test must read
	 * exactly the requests it causes.
	 */
	static DataInputStream sent;
	/**
	 * The tile sheet's PNG bytes, saved again in each enterRoom.
	 */
	static byte[] sheet;
	HomeEditor editor;
	PlacedItem bed;

	@BeforeClass
	public static void setUp() throws Exception {
		Headless.init();
		GameEngine.screenWidth = 240;
		GameEngine.screenHeight = 320;
		GameEngine.centerX = GameEngine.viewLeft = 120;
		GameEngine.centerY = GameEngine.viewTop = 160;
		GameMidlet.player.id = 1;
		// Port 0 takes any free port. connect completes against the listen backlog, so accept,
		// called after it on the same thread, returns at once.
		ServerSocket server = new ServerSocket(0);
		NetworkHub.getInstance().connect("127.0.0.1", server.getLocalPort());
		Socket client = server.accept();
		sent = new DataInputStream(client.getInputStream());
		BufferedImage img = new BufferedImage(24, 24 * 8, BufferedImage.TYPE_INT_RGB); // 3 floors, 3 walls, void, door
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		sheet = png.toByteArray();
		// the catalogue: a bed (floor, two cells), a picture (wall), a plant (floor, footprint type 2)
		ImageBank.items = new Vector();
		// The bed's footprint is cells (0, 0) and (1, 0), so when placed at (1, 3) it takes (1, 3)
		// and (2, 3).
		ImageBank.items.addElement(item(0, 1, 1, new int[] { 0, 0, 1, 0 }));
		ImageBank.items.addElement(item(3, 2, 0, new int[0]));
		ImageBank.items.addElement(item(5, 1, 2, new int[] { 0, 0 }));
	}

	static ItemData item(int id, int kind, int footprintType, int[] cells) {
		ItemData d = new ItemData();
		d.typeId = (short) id;
		d.name = "Đồ:" + id;
		d.kind = (byte) kind;
		d.footprintType = (byte) footprintType;
		d.footprintCells = new Vector();
		// cells holds x, y pairs: {0, 0, 1, 0} gives Cell(0, 0) and Cell(1, 0).
		for (int i = 0; i < cells.length; i += 2)
			d.footprintCells.addElement(new Cell(cells[i], cells[i + 1]));
		return d;
	}

	/** A room as the stand-in sends it: walls (3) on rows 0-1, floor (0), a bottom row of void (6) with a door (7) at 4-5. */
	@Before
	public void enterRoom() throws Exception {
		// The record store is cleared, so the editor finds no kept sheet and asks for one.
		ImageBank.clearRecord();
		editor = new HomeEditor();
		// The editor is told that the current sheet version is 3.
		editor.onNetResult(0, 0, (short) 3, null);
		assertEquals(-73, request()[0]); // no sheet kept yet: it is asked for
		// The sheet is kept as version 3, which theTileSheetIsKeptInTheRecordStoreAndReadBack
		// later reads back.
		editor.saveTileMap(sheet, 3);
		short[] tiles = new short[90];
		for (int i = 0; i < 90; i++)
			tiles[i] = (short) (i < 20 ? 3 : i < 80 ? 0 : i == 84 || i == 85 ? 7 : 6);
		Vector items = new Vector(), avatars = new Vector();
		// Pixel (24, 72) is cell (1, 3), since cells are 24 pixels.
		items.addElement(bed = new PlacedItem((short) 0, 24, 72, (byte) 0));
		Avatar lan = new Avatar();
		lan.id = 101;
		avatars.addElement(lan);
		editor.setupMap((byte) 0, 1, tiles, (byte) 10, items, avatars);
	}

	/** The next home request the client sent: its code, then its ints. */
	static int[] request() throws Exception {
		// The message type is read unsigned, since 150 does not fit a signed byte.
		assertEquals(150, sent.readByte() & 0xff);
		// The length counts the code byte and the ints. A length of 25 gives (25 - 1) / 4 = 6 ints
		// plus the code: seven values, as in {8, 0, 1, 3, 4, 5, 0}. The reads block until bytes
		// arrive, so this is called only after a request is sent.
		int[] v = new int[(sent.readInt() - 1) / 4 + 1];
		v[0] = sent.readByte();
		for (int i = 1; i < v.length; i++)
			v[i] = sent.readInt();
		return v;
	}

	static int cell(int x, int y) {
		// Cells are row-major, with GameConfig.width cells per row.
		return GameConfig.cells[y * GameConfig.width + x];
	}

	static String message() throws Exception {
		Field f = BusyOptionPopup.class.getDeclaredField("text");
		f.setAccessible(true);
		// Must be called while a popup is up. Clearing it afterwards lets the next check see only
		// its own message.
		String s = (String) f.get(GameEngine.popup);
		GameEngine.popup = null;
		return s;
	}

	void cursor(int x, int y) {
		HomeEditor.setCursorX(editor, x);
		HomeEditor.setCursorY(editor, y);
	}

	/**
	 * Key 8 moves down one entry per frame and key 5 takes the entry, so choose(0) takes the first
	 * one.
	 */
	static void choose(int entry) {
		for (int i = 0; i < entry; i++) {
			GameEngine.keys[8] = true;
			GameEngine.menu.update();
			GameEngine.resetInput();
		}
		GameEngine.keys[5] = true;
		GameEngine.menu.update();
		GameEngine.resetInput();
	}

	/** The key held down through a few of the engine's frames, then released. */
	static void holdKey(int keyCode) throws Exception {
		// keyPressed and keyReleased are reached by reflection. Between them the engine's own loop
		// runs on a thread for about 300 ms, so several frames see the key down. Clearing running
		// ends the loop, and running is set back for later tests.
		Method press = GameEngine.class.getDeclaredMethod("keyPressed", int.class);
		press.setAccessible(true);
		press.invoke(GameMidlet.canvas, keyCode);
		Thread loop = new Thread(GameMidlet.canvas);
		loop.start();
		Thread.sleep(300);
		GameEngine.running = false;
		loop.join();
		GameEngine.running = true;
		Method release = GameEngine.class.getDeclaredMethod("keyReleased", int.class);
		release.setAccessible(true);
		release.invoke(GameMidlet.canvas, keyCode);
	}

	@Test
	public void arrangingMovesAPieceFreesItsCellsAndSendsItsPlace() throws Exception {
		new ArrangeItemsAction(editor).perform();
		cursor(3, 0);
		GameEngine.keys[2] = true; // Up on the top row, Down on the bottom row: the cursor stays in the room
		editor.update();
		GameEngine.resetInput();
		cursor(3, 8);
		GameEngine.keys[8] = true;
		editor.update();
		GameEngine.resetInput();
		// Pressing Down on row 8 leaves the player on row 8.
		assertEquals(8, GameMidlet.player.y / 24);
		cursor(6, 6);
		// Cell (6, 6) holds no piece.
		editor.leftCommand.action.perform();
		assertEquals("Không có vật phẩm ở đây", message());
		cursor(1, 3);
		editor.leftCommand.action.perform(); // the piece's menu: move, turn, sell
		int x = GameMidlet.player.x;
		holdKey(-4); // Right, held under the menu, moves nothing below it
		assertEquals(x, GameMidlet.player.x);
		// The first entry, move, lifts the bed: both of its cells read 39 again, the same value as
		// a free floor cell such as (3, 4).
		choose(0);
		assertEquals(39, cell(1, 3));
		assertEquals(39, cell(2, 3));
		// At (4, 5) the bed takes (4, 5) and (5, 5), both marked 38, and its x becomes 4 * 24 =
		// 96.
		cursor(4, 5);
		editor.leftCommand.action.perform(); // put it here
		assertEquals(38, cell(4, 5));
		assertEquals(38, cell(5, 5));
		assertEquals(96, bed.x);
		// The move is sent as item 0, from (1, 3) to (4, 5), turn 0, in the order
		// Sender.sendItemPosition uses.
		assertArrayEquals(new int[] { 8, 0, 1, 3, 4, 5, 0 }, request());
	}

	@Test
	public void cannotPlaceRefusesTakenCellsDuplicatesAndWallPiecesAwayFromTheWall() throws Exception {
		// cannotPlaceType leaves its reason in a popup, which message() reads and clears.
		ItemData plant = ImageBank.getItem(5), picture = ImageBank.getItem(3);
		cursor(2, 3); // the bed's cell
		assertTrue(HomeEditor.cannotPlaceType(editor, plant));
		assertEquals("Bạn không được đặt vật phẩm ở đây.", message());
		cursor(0, 3); // free, but the bed's footprint reaches the next cell
		assertTrue(HomeEditor.cannotPlaceType(editor, ImageBank.getItem(0)));
		assertEquals("Bạn không được đặt vật phẩm ở đây.", message());
		cursor(6, 6);
		assertFalse(HomeEditor.cannotPlaceType(editor, plant));
		// A picture at pixel (120, 48), which is cell (5, 2), just below the wall rows.
		editor.addItem(new PlacedItem((short) 3, 120, 48, (byte) 0));
		cursor(5, 2);
		assertTrue(HomeEditor.cannotPlaceType(editor, picture));
		assertEquals("Đã có vật phẩm", message());
		// Row 4 is two rows below the wall, while (6, 2), beside the first picture, is allowed.
		cursor(5, 4);
		assertTrue(HomeEditor.cannotPlaceType(editor, picture));
		assertEquals("Vật phẩm này phải đặt sát tường.", message());
		cursor(6, 2);
		assertFalse(HomeEditor.cannotPlaceType(editor, picture));
	}

	@Test
	public void placeItemLaysFloorsOnFloorsAndWallsOnWalls() throws Exception {
		// Types 0-5 cost 100. Types 6 and 7, the void and the door, have a price of -1 and are
		// refused.
		ItemInfo[] types = new ItemInfo[8];
		for (int i = 0; i < 8; i++) {
			types[i] = new ItemInfo();
			types[i].name = "t" + i;
			types[i].price = i < 6 ? 100 : -1;
			types[i].premiumPrice = -1;
		}
		editor.setItemTypes(types);
		// Wall tile 4 is refused on floor cell (3, 5) but laid at (3, 1), tile index 1 * 10 + 3 =
		// 13.
		new ChooseTileAction(editor, 4).perform(); // a wall
		cursor(3, 5);
		editor.placeItem();
		assertEquals("Bạn không được đặt vật phẩm ở đây.", message());
		cursor(3, 1);
		editor.placeItem();
		assertEquals(4, GameConfig.tiles[13]);
		// Floor tile 1 is refused on the wall at (3, 1) and laid at (3, 5), tile index 53.
		new ChooseTileAction(editor, 1).perform(); // a floor
		editor.placeItem();
		assertEquals("Bạn không được đặt vật phẩm ở đây.", message());
		cursor(3, 5);
		editor.placeItem();
		assertEquals(1, GameConfig.tiles[53]);
		cursor(0, 8); // the void is not for sale
		editor.placeItem();
		assertEquals("Bạn không được đặt vật phẩm ở đây.", message());
		// Answering 2 to the dialog restores the tiles kept when painting began: index 13 goes
		// back to wall 3, and 53 back to floor 0.
		editor.onDialogResult((short) 2, "Đã hủy");
		assertEquals(3, GameConfig.tiles[13]);
		assertEquals(0, GameConfig.tiles[53]);
	}

	@Test
	public void footprintsAreStampedAndClearedAndPiecesByTheWallAreRaised() {
		// Pixel (96, 120) is cell (4, 5). The plant's footprint type 2 marks that cell 67 and
		// leaves y unchanged.
		PlacedItem plant = new PlacedItem((short) 5, 96, 120, (byte) 0);
		editor.addItem(plant);
		assertEquals(67, cell(4, 5));
		assertEquals(120, plant.y);
		// Removal takes cell coordinates, not pixels. (4, 5) goes back to 39, while the bed's cell
		// (1, 3) keeps 38.
		editor.removeItem(new PlacedItem((short) 5, 4, 5, (byte) 0));
		assertEquals(39, cell(4, 5));
		assertEquals(38, cell(1, 3));
		// At (96, 48), cell (4, 2), the plant stands right below the wall and can be raised. The
		// picture, a wall piece, cannot, and neither can the plant on row 5.
		PlacedItem byWall = new PlacedItem((short) 5, 96, 48, (byte) 0), picture = new PlacedItem((short) 3, 120, 48, (byte) 0);
		assertTrue(HomeEditor.canRaise(editor, byWall));
		assertFalse(HomeEditor.canRaise(editor, picture));
		assertFalse(HomeEditor.canRaise(editor, plant));
		editor.addItem(byWall);
		// Once raised, its y goes from 48 to 49.
		assertEquals(49, byWall.y);
	}

	@Test
	public void setupMapOpensTheDoorAndPutsThePlayerBeforeIt() {
		assertEquals(0, GameConfig.tiles[84]); // the floor above it
		// The door's two cells, (4, 8) and (5, 8), read 21. The void beside them reads 48, like
		// the wall at (3, 1), and the floor inside reads 39.
		assertEquals(21, cell(4, 8));
		assertEquals(21, cell(5, 8));
		assertEquals(48, cell(3, 8));
		assertEquals(48, cell(3, 1));
		assertEquals(39, cell(3, 4));
		// The player stands at x 120 = 5 * 24, the middle of the door's two cells, and at y 186,
		// on row 7.
		assertEquals(120, GameMidlet.player.x);
		assertEquals(186, GameMidlet.player.y);
		// Avatar 101 is in the room, and the player's own id 1 is not among its characters.
		assertNotNull(GameConfig.findCharacter(101));
		assertNull(GameConfig.findCharacter(1));
	}

	@Test
	public void theTileSheetIsKeptInTheRecordStoreAndReadBack() throws Exception {
		// wallThreshold is static, so after setting it to 0 only reading the kept sheet can make
		// it 3 again.
		Field threshold = HomeEditor.class.getDeclaredField("wallThreshold"), map = HomeEditor.class.getDeclaredField("tileMap");
		threshold.setAccessible(true);
		map.setAccessible(true);
		threshold.setShort(null, (short) 0);
		HomeEditor again = new HomeEditor();
		// Version 3 matches the kept record, so the sheet is read back without a request: it is
		// 192 pixels high, and loadState is 1.
		again.onNetResult(0, 0, (short) 3, null);
		assertEquals(3, HomeEditor.getWallThreshold());
		assertEquals(192, ((TileMap) map.get(again)).image.getHeight());
		assertEquals(1, GameEngine.loadState);
		new HomeEditor().onNetResult(0, 0, (short) 4, null); // a newer sheet: asked for
		assertEquals(-73, request()[0]);
		RandomUtil.saveRecord("avatarTileMap", new byte[] { 0, 3, 0, 3, (byte) 0x89, 'P' }); // a record cut short
		// The loading popup is shown first, so the check below can see it stay up.
		GameEngine.showLoading();
		new HomeEditor().onNetResult(0, 0, (short) 3, null);
		assertNotNull(GameEngine.popup); // still loading: the sheet is asked for again
		assertEquals(-73, request()[0]);
		// The popup is static, so it is cleared for later tests.
		GameEngine.popup = null;
	}
}
