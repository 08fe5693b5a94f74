/*
 * Tests the clothes shop screen and the item-purchase checks. setUp installs a fixed catalogue and
 * a male level-3 player wearing parts 12, 3 and 8 with purses {1000, 500, 10}. It then connects
 * NetworkHub to a fresh ServerSocket, whose accepted socket yields the requests the game sends.
 * Server replies do not travel over that socket: they are built with message() and passed straight
 * to NetworkHub.handle. Input is simulated by setting GameEngine.keys and calling the screen's
 * handleInput or the popup's update.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.LoginTest.dialogText;

import java.io.*;
import java.net.ServerSocket;
import java.net.Socket;

import main.GameEngine;
import main.GameMidlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ShopTest {
	interface Body {
		void write(DataOutputStream d) throws IOException;
	}

	/**
	 * This is GameMidlet's shared player, so setUp resets every field the tests read.
	 */
	private final Avatar player = GameMidlet.player;
	private ShopScreen shop;
	private ServerSocket server;
	private DataInputStream requests;

	/**
	 * A parent of -1 makes an ItemBase that carries gender and level. Any other parent makes a
	 * plain ShopItem variant whose parentIndex is an index into shopItems, not an id (item 2's 0
	 * is item 1). Prices are {money, coins}.
	 */
	static ShopItem item(int id, int parent, int shop, int slot, int money, int coins, int gender, int level) {
		ShopItem it = parent == -1 ? new ItemBase() : new ShopItem();
		it.id = (short) id;
		it.parentIndex = (short) parent;
		it.shopType = (byte) shop;
		it.slot = (byte) slot;
		it.prices = new int[] { money, coins };
		if (parent == -1) {
			((ItemBase) it).gender = (byte) gender;
			((ItemBase) it).level = (byte) level;
		}
		return it;
	}

	@Before
	public void setUp() throws Exception {
		Headless.init();
		shop = ShopScreen.getInstance();
		// Shop 1 has slots 10 and 20, shop 2 has slots 30, 40 and 50, and shop 3's items 20 and 21
		// have slot -1. Gender is 0 for either, 1 for male and 2 for female, so a female player in
		// slot 10 sees only item 5.
		ImageBank.shopItems = new ShopItem[] { item(1, -1, 1, 10, 500, 0, 1, 1), item(2, 0, 1, 10, 600, 0, 0, 0),
				item(3, -1, 1, 20, 800, 2, 1, 1), item(4, -1, 1, 20, 0, 5, 1, 5), item(5, -1, 1, 10, 400, 0, 2, 1),
				item(7, -1, 1, 20, 300, 1, 0, 2), item(8, -1, 2, 30, 300, 0, 1, 1), item(10, -1, 2, 40, 0, 3, 0, 2),
				item(11, -1, 2, 50, 1000, 0, 0, 4), item(12, -1, 0, 10, 0, 0, 0, 0), item(14, -2, 1, 10, 100, 0, 0, 0),
				item(20, -1, 3, -1, 100, 0, 0, 0), item(21, -1, 3, -1, 100, 0, 0, 0) };
		player.gender = 1;
		player.parts.removeAllElements();
		for (int id : new int[] { 12, 3, 8 })
			player.addPart(new ItemPart((short) id));
		player.money = new int[] { 1000, 500, 10 };
		// -1 stands for no special item and no pet, the values the later assertions start from.
		player.specialItemId = -1;
		player.animalId = -1;
		GameMidlet.profile.level = 3;
		GameMidlet.playerStats.fullness = 60;
		GameEngine.popup = null;
		GameEngine.resetInput();
		MenuScreen.getInstance().show();
		server = new ServerSocket(0);
		// The game connects first, and the accepted socket is kept for reading. The 3-second
		// timeout turns a request that never comes into a SocketTimeoutException instead of a
		// hang.
		NetworkHub.getInstance().connect("127.0.0.1", server.getLocalPort());
		Socket s = server.accept();
		s.setSoTimeout(3000);
		requests = new DataInputStream(s.getInputStream());
	}

	@After
	public void tearDown() throws IOException {
		NetworkHub.getInstance().close();
		server.close();
	}

	/**
	 * Packs the payload written by the lambda into a Message of the given type, ready for
	 * NetworkHub.handle.
	 */
	static Message message(int type, Body body) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		body.write(new DataOutputStream(b));
		return new Message((byte) type, b.toByteArray());
	}

	/** The next request the game sent: its type is checked, its payload returned. */
	DataInputStream request(int type) throws IOException {
		// Reads one whole frame (type byte, int length, exactly that many bytes), so the next call
		// starts at the next frame.
		assertEquals((byte) type, requests.readByte());
		byte[] b = new byte[requests.readInt()];
		requests.readFully(b);
		return new DataInputStream(new ByteArrayInputStream(b));
	}

	/**
	 * Sets the key, lets the shop read it once, then clears all input so the key does not count
	 * again on the next call.
	 */
	void press(int key) {
		GameEngine.keys[key] = true;
		shop.handleInput();
		GameEngine.resetInput();
	}

	/**
	 * Joins the ids of a vector of ShopItems or ItemParts with spaces, e.g. "2 3 8"; any other
	 * element fails the cast.
	 */
	String ids(java.util.Vector v) {
		String s = "";
		for (int i = 0; i < v.size(); i++)
			s += (v.elementAt(i) instanceof ShopItem ? ((ShopItem) v.elementAt(i)).id : ((ItemPart) v.elementAt(i)).itemId) + " ";
		return s.trim();
	}

	void enter(int shopType) throws IOException {
		// Message 133 opens the shop of the given type with request 7, and that 7 comes back in
		// the close request checked below.
		NetworkHub.getInstance().handle(message(133, d -> {
			d.writeByte(shopType);
			d.writeShort(7);
		}));
	}

	@Test
	public void clothesChosenAndBoughtInTheShopChangeMoneyAndOutfitThenCloseReturnsToTheHub() throws Exception {
		enter(1);
		assertSame(shop, GameEngine.currentScreen);
		assertEquals("1 2", ids(shop.items));
		// Key 6 moves the selection to the next item, item 2.
		press(6);
		for (int i = 0; i < 60; i++) // the engine's frames: the row scrolls to the item, the arrow springs back
			shop.update();
		// Reaching the second item leaves the scroll at 40 × ScreenScale.scale, and the press
		// offset back at 0.
		assertEquals(40 * ScreenScale.scale, field("currentScroll"));
		assertEquals(0, field("pressOffsetY"));
		GameEngine.keys[12] = true; // "Mua"
		shop.handleInput();
		assertEquals("Chọn cách trả tiền", dialogText());
		GameEngine.keys[5] = true; // the first way: money
		GameEngine.popup.update();
		// Buy request 134: the item id 2, then 1 for paying with money.
		DataInputStream r = request(134);
		assertEquals(2, r.readShort());
		assertEquals(1, r.readByte());
		// Reply 135: the id, the new balance 400 (1000 − 600) and the way of paying. Item 2 is in
		// slot 10, so it takes worn part 12's place: "12 3 8" becomes "2 3 8".
		NetworkHub.getInstance().handle(message(135, d -> {
			d.writeShort(2);
			d.writeInt(400);
			d.writeByte(1);
		}));
		assertEquals(400, player.money[0]);
		assertEquals("2 3 8", ids(player.parts));
		GameEngine.popup = null;
		GameEngine.resetInput();
		GameEngine.keys[13] = true; // "Đóng"
		shop.handleInput();
		// Closing answers request 7 with -1 and returns to the hub menu.
		r = request(132);
		assertEquals(7, r.readShort());
		assertEquals(-1, r.readShort());
		assertSame(MenuScreen.getInstance(), GameEngine.currentScreen);
		enter(2); // the next shop starts on its first item, the worn 8
		GameEngine.keys[12] = true;
		shop.handleInput();
		assertEquals("Bạn đang sử dụng loại này.", dialogText());
	}

	int field(String name) throws Exception {
		java.lang.reflect.Field f = ShopScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(shop);
	}

	@Test
	public void theShopListsItsItemsOfThePlayersGenderInTheFiltersSlot() throws Exception {
		enter(1);
		assertEquals("1 2", ids(shop.items));
		// Key 8 steps to the next filter slot and key 2 to the previous one, wrapping round, so
		// shop 1 cycles 10, 20, 10 and shop 2 cycles 30, 40, 50.
		press(8);
		assertEquals("3 4 7", ids(shop.items));
		player.gender = 2;
		enter(1);
		assertEquals("5", ids(shop.items));
		press(2);
		assertEquals("7", ids(shop.items));
		enter(3); // a shop without filters lists all its slots
		assertEquals("20 21", ids(shop.items));
	}

	@Test
	public void upAndDownCycleTheFilters() throws Exception {
		enter(1);
		press(8);
		press(8);
		assertEquals("1 2", ids(shop.items));
		press(2);
		assertEquals("3 4 7", ids(shop.items));
		enter(2);
		assertEquals("8", ids(shop.items));
		press(8);
		assertEquals("10", ids(shop.items));
		press(8);
		assertEquals("11", ids(shop.items));
		press(8);
		assertEquals("8", ids(shop.items));
		press(2);
		assertEquals("11", ids(shop.items));
	}

	@Test
	public void buyingRefusesWhatIsWornAndWhatIsAboveTheLevel() throws Exception {
		// Item 3 is already worn, and item 4 needs level 5 while the player has 3.
		ShopScreen.buyItem(3);
		assertEquals("Bạn đang sử dụng loại này.", dialogText());
		ShopScreen.buyItem(4);
		assertEquals("Bạn chưa đủ cấp độ.", dialogText());
		ShopScreen.buyItem(2); // a variant: its base's level
		assertEquals("Chọn cách trả tiền", dialogText());
		// The variant has no level of its own and is checked against its base's level 1, so a
		// player at level 0 is refused.
		GameMidlet.profile.level = 0;
		ShopScreen.buyItem(2);
		assertEquals("Bạn chưa đủ cấp độ.", dialogText());
	}

	@Test
	public void aPurchaseNeedsGoldFullnessRoomAndForAPetItemAPet() throws Exception {
		MenuScreen menu = MenuScreen.getInstance();
		// Categories 4 and 5 are what select the food and pet checks below.
		Item food = new Item(), petFood = new Item();
		food.id = 1;
		food.category = 4;
		food.prices[0] = 600;
		petFood.id = 3;
		petFood.category = 5;
		// 600 exceeds money[1] = 500, so the purchase is refused; at 50 this check passes.
		new PurchaseAction(menu, food).perform();
		assertEquals("Bạn không đủ tiền", dialogText());
		food.prices[0] = 50;
		// Full at 100, so food is refused; pet food is refused instead for lack of a pet.
		GameMidlet.playerStats.fullness = 100;
		new PurchaseAction(menu, food).perform();
		assertEquals("Đừng ăn nhiều quá.", dialogText());
		new PurchaseAction(menu, petFood).perform();
		assertEquals("Bạn không có vật nuôi.", dialogText());
		// With a pet the purchase goes ahead: request 136 carries the item id, and the HUD panel
		// is hidden.
		player.animalId = 4;
		HudPanel.visible = true;
		new PurchaseAction(menu, petFood).perform();
		assertEquals(3, request(136).readShort());
		assertFalse(HudPanel.visible);
	}

	@Test
	public void aBoughtItemReplacesThePartOfItsSlotOrIsAddedAndTheSpecialItemIsKept() throws Exception {
		enter(1);
		// An id of -1 is a failed purchase: a message is shown and the money stays 1000.
		shop.onBought((short) -1, 0, (byte) 1);
		assertEquals("Giao dịch không thành công.", dialogText());
		assertEquals(1000, player.money[0]);
		// The balance goes to money[2] when paying with coins (way 2) and to money[0] when paying
		// with money (way 1). Item 7 in slot 20 replaces the worn 3 where it stood.
		shop.onBought((short) 7, 9, (byte) 2);
		assertEquals(9, player.money[2]);
		assertEquals("12 7 8", ids(player.parts));
		// No worn part has slot 40, so item 10 is appended.
		shop.onBought((short) 10, 6, (byte) 2);
		assertEquals("12 7 8 10", ids(player.parts));
		// An item with slot -1 becomes the special item and sits at the front; a later one (21)
		// takes that place instead of adding a part.
		shop.onBought((short) 20, 900, (byte) 1);
		assertEquals(900, player.money[0]);
		assertEquals("20 12 7 8 10", ids(player.parts));
		assertEquals(20, player.specialItemId);
		shop.onBought((short) 21, 800, (byte) 1);
		assertEquals("21 12 7 8 10", ids(player.parts));
		// With the special part taken out by hand, buying 20 again sets specialItemId but adds no
		// part.
		player.parts.removeElementAt(0);
		shop.onBought((short) 20, 700, (byte) 1);
		assertEquals(20, player.specialItemId);
		assertEquals("12 7 8 10", ids(player.parts));
	}
}
