/*
 * Runs the farm end to end. Each test feeds server messages through NetworkHub.handle, so the
 * installed PacketDispatcher handlers build FarmScreen's state. It then drives the screen, its
 * actions or the HUD, and checks both that state and the requests the client wrote. Outgoing bytes
 * land in an in-memory buffer put in place of NetworkHub's private output stream; sent() decodes
 * and drains it, so each check sees only the requests made since the previous call. GameEngine,
 * GameConfig and FarmScreen keep static state that outlives a test, so enterOwnFarm resets what
 * the checks rely on before entering the farm again.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import main.GameEngine;
import main.GameMidlet;

/** The farm through PacketDispatcher and FarmScreen as the game joins them, then the farm's rules. */
public class FarmTest {
	/**
	 * Writes the body of one incoming message. It may throw IOException, so lambdas can call
	 * DataOutputStream directly without try blocks.
	 */
	interface Payload {
		void write(DataOutputStream d) throws IOException;
	}

	/**
	 * Receives every request NetworkHub writes; a new buffer is installed for each test.
	 */
	private ByteArrayOutputStream wire;
	private FarmScreen farm;

	/**
	 * Delivers the message synchronously through NetworkHub.handle, so its effects are in place
	 * when in returns.
	 */
	static void in(int type, Payload p) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		p.write(new DataOutputStream(b));
		NetworkHub.getInstance().handle(new Message((byte) type, b.toByteArray()));
	}

	/** The requests sent since the last call: type, then the int values. */
	List<int[]> sent() throws IOException {
		// Each record is a type byte, an int byte count, then that many bytes read as ints. A
		// count of 8 after type 59 gives two ints, e.g. {59, 1, 0}. The parse assumes every body
		// is whole ints.
		DataInputStream r = new DataInputStream(new ByteArrayInputStream(wire.toByteArray()));
		List<int[]> list = new ArrayList<>();
		while (r.available() > 0) {
			int type = r.readByte(), n = r.readInt() / 4;
			int[] m = new int[n + 1];
			m[0] = type;
			for (int i = 1; i <= n; i++)
				m[i] = r.readInt();
			list.add(m);
		}
		// Draining the buffer makes the next call see only later requests; enterOwnFarm relies on
		// this to drop the requests made while entering.
		wire.reset();
		return list;
	}

	/**
	 * Returns null when no popup is up. Otherwise the popup must be a BusyOptionPopup, since the
	 * private text field is read from that class.
	 */
	static String popupText() throws Exception {
		Field f = BusyOptionPopup.class.getDeclaredField("text");
		f.setAccessible(true);
		return GameEngine.popup == null ? null : (String) f.get(GameEngine.popup);
	}

	/** FarmScreen's private lists (plots, harvest). */
	static Vector list(String name) {
		// The field is read with a null target, so name must be a static Vector field of
		// FarmScreen. Reflection failures are rethrown unchecked, so callers such as plot need no
		// throws clause.
		try {
			Field f = FarmScreen.class.getDeclaredField(name);
			f.setAccessible(true);
			return (Vector) f.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Plots keep the order in which the farm message listed them.
	 */
	static Plot plot(int i) {
		return (Plot) list("plots").elementAt(i);
	}

	/** The own farm (test, id 1) entered: tables, inventory (seeds 0 x5, items 101..107 x3, harvest 1 x4), 61. */
	@Before
	public void enterOwnFarm() throws Exception {
		// Headless.init does its work once per JVM; the lines after it reset static state that an
		// earlier test may have changed.
		Headless.init();
		GameEngine.screenWidth = 240;
		GameEngine.screenHeight = 320;
		wire = new ByteArrayOutputStream();
		// NetworkHub's private stream is replaced, so requests are captured instead of going to a
		// socket.
		Field out = NetworkHub.class.getDeclaredField("out");
		out.setAccessible(true);
		out.set(NetworkHub.getInstance(), new DataOutputStream(wire));
		GameMidlet.player.id = 1;
		GameMidlet.player.name = "test";
		GameEngine.popup = null;
		HudPanel.visible = false;
		// A map other than the farm's; the first test expects 24 once the farm message has
		// arrived.
		GameConfig.mapId = 10;
		// Handlers must be installed before the first message is delivered.
		PacketDispatcher.install();
		// Two crop records, Lúa then Ngô, with shorts derived from c so the two differ. Then ten
		// records for ids 101 to 110, each followed by 50. Then two animal records, 50 Gà and 51
		// Bò, with their product names.
		in(56, d -> {
			d.writeShort(2);
			for (int c = 0; c < 2; c++) {
				d.writeByte(0); d.writeUTF(c == 0 ? "Lúa" : "Ngô"); d.writeByte(1); d.writeByte(1);
				d.writeShort(c * 8 + 5); d.writeShort(0); d.writeShort(20); d.writeShort(5); d.writeShort(4);
				for (int k = 0; k < 8; k++) d.writeShort(c * 8 + k);
			}
			d.writeShort(10);
			for (int i = 0; i < 10; i++) { d.writeByte(101 + i); d.writeShort(50); }
			d.writeShort(1); d.writeShort(1);
			for (int i = 0; i < 10; i++) d.writeShort(2);
			d.writeShort(2);
			for (int a = 0; a < 2; a++) {
				d.writeByte(50 + a); d.writeUTF(a == 0 ? "Gà" : "Bò"); d.writeUTF(a == 0 ? "Trứng gà" : "Sữa bò");
				d.writeInt(500); d.writeShort(5); d.writeShort(32 + a); d.writeShort(60);
			}
		});
		// 36 frames of 16 by 16, eight to a row: frame i sits at (i % 8 * 16, i / 8 * 16). So
		// frame 9 is at (16, 16), and the last, 35, at (48, 64), inside the 128 by 80 image sent
		// next.
		in(55, d -> {
			d.writeShort(36);
			for (int i = 0; i < 36; i++) { d.writeShort(i); d.writeShort(0); d.writeByte(i % 8 * 16); d.writeByte(i / 8 * 16); d.writeByte(16); d.writeByte(16); }
		});
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank TYPE_INT_ARGB (2) picture just large enough for the 36 frames: eight columns of
		// 16 give 128, and five rows give 80.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(128, 80, 2), "png", png);
		// Two shorts, then the PNG's length and its bytes.
		in(54, d -> { d.writeShort(0); d.writeShort(1); d.writeShort(png.size()); d.write(png.toByteArray()); });
		// The inventory listed in the method comment: seed 0 five times, items 101 to 107 three
		// times each, harvest 1 four times.
		in(60, d -> {
			d.writeByte(8); d.writeByte(0); d.writeShort(5);
			for (int i = 101; i <= 107; i++) { d.writeByte(i); d.writeShort(3); }
			d.writeByte(1); d.writeByte(1); d.writeShort(4);
			d.writeInt(5000); d.writeByte(7); d.writeByte(5);
		});
		// The inventory makes the client send a request on its own; it is the same {52, 25, 0}
		// that CaughtAction sends in aVisitorStealsOnceAndIsCaught.
		assertArrayEquals(new int[] { 52, 25, 0 }, sent().get(0));
		// plots: 0 ripe (30 min of 5), 1 growing (2 min), 2 bare, 3 ripe with bugs and weeds, 4 harvested; a chicken, a cow
		in(61, d -> {
			// Farm id 1, the player's own id, with five plots. Each plot is a crop byte, with -1
			// for a bare plot; a planted plot then has its minutes, two bytes and three flags.
			d.writeInt(1); d.writeByte(5);
			int[][] p = { { 0, 30, 0 }, { 1, 2, 0 }, { -1 }, { 0, 30, 0 }, { 1, 30, 100 } };
			for (int[] q : p) {
				d.writeByte(q[0]);
				// A bare plot is only its crop byte.
				if (q[0] == -1) continue;
				d.writeShort(q[1]); d.writeByte(0); d.writeByte(q[2]);
				// q == p[3] compares references, so only plot 3 gets its second and third flags
				// set: the bugs and weeds of the comment above.
				d.writeBoolean(false); d.writeBoolean(q == p[3]); d.writeBoolean(q == p[3]);
			}
			// Two animals, types 50 and 51 with ids 1 and 2. The first animal has its first flag
			// set, and the second its second.
			d.writeByte(2);
			for (int a = 0; a < 2; a++) {
				d.writeByte(50 + a); d.writeInt(a + 1); d.writeByte(0); d.writeByte(2 - a); d.writeByte(60); d.writeBoolean(a == 0);
				d.writeBoolean(a == 1); d.writeBoolean(false);
			}
		});
		farm = FarmScreen.getInstance();
		// Drops the requests made while entering, so every test starts with an empty wire.
		sent();
	}

	/** The cursor on plot i of the first field (origin 1,3; six a row). */
	void cursorOn(int i) {
		// Plot 5 is at (6, 3); plot 6 would start the next row at (1, 4).
		FarmScreen.cursorCell.x = 1 + i % 6;
		FarmScreen.cursorCell.y = 3 + i / 6;
	}

	@Test
	public void enteringTheFarmShowsPlotsAnimalsAndName() throws Exception {
		// Entering switches to the farm screen and map 24. Ripe plot 0 reads stage 5, harvested
		// plot 4 reads 6, and bare plot 2 gets its own tile state.
		assertSame(farm, GameEngine.currentScreen);
		assertEquals(24, GameConfig.mapId);
		assertEquals(5, list("plots").size());
		assertEquals(5, plot(0).stage);
		assertEquals(35, plot(2).tileState);
		assertEquals(6, plot(4).stage);
		assertEquals(2, GameConfig.actors.size());
		assertEquals(1, PlayerActor.hasProduct);
		assertEquals(new Cell(1, 3).x, farm.plotOrigins[0].x);
		// 7 * 24 + 12 is 180: half a 24-pixel cell past the left edge of column 7.
		assertEquals(7 * 24 + 12, GameMidlet.player.x);
		GameConfig.mapId = 10; // back from another map, the animals without products: no sign stays
		// No plots this time, and six bytes per animal that are all zero but the 60, so neither
		// animal keeps a product flag.
		in(61, d -> {
			d.writeInt(1); d.writeByte(0); d.writeByte(2);
			for (int a = 0; a < 2; a++) { d.writeByte(50 + a); d.writeInt(a + 1); d.write(new byte[] { 0, 0, 60, 0, 0, 0 }); } // no products
		});
		assertEquals(0, PlayerActor.hasProduct + MonsterActor.hasProduct);
	}

	@Test
	public void plotWorkHarvestsPlantsAndTakesAnswers() throws Exception {
		// Tapping ripe plot 0 asks to harvest it, sending farm id 1 and plot 0.
		cursorOn(0);
		farm.handleTap();
		assertArrayEquals(new int[] { 59, 1, 0 }, sent().get(0));
		// The answer names plot 0 and a count of 4: the plot turns to stage 6, and crop 0 enters
		// the harvest with 4.
		in(66, d -> { d.writeByte(0); d.writeShort(4); });
		assertEquals(6, plot(0).stage);
		assertEquals(4, Item.find(list("harvest"), 0).count);
		cursorOn(2);
		// Planting seed 0 on bare plot 2 sends farm, plot and seed. The answer plants crop 0, and
		// the five seeds drop to four.
		FarmScreen.plantSelectedSeed(farm, 0);
		assertArrayEquals(new int[] { 58, 1, 2, 0 }, sent().get(0));
		in(64, d -> { d.writeInt(1); d.writeByte(2); d.writeByte(0); });
		assertEquals(0, plot(2).cropId);
		assertEquals(4, ((Item) FarmScreen.getSeeds().elementAt(0)).count);
		cursorOn(3);
		// Item 102 on plot 3, which has bugs, sends farm, plot and item. The answer for plot 3 and
		// item 102 clears the bugs.
		farm.useConsumable(102);
		assertArrayEquals(new int[] { 68, 1, 3, 102 }, sent().get(0));
		in(65, d -> { d.writeByte(3); d.writeByte(102); });
		assertFalse(plot(3).hasBugs);
	}

	@Test
	public void theNextPlotAsksItsPriceAndIsBought() throws Exception {
		// Money is set so the change can be checked: 5000 before, 3000 after, and the popup
		// reports 2000.
		GameMidlet.player.money[0] = 5000;
		// Plot 5 is one past the five the farm has, so tapping it asks the price of the next plot
		// for farm id 1.
		cursorOn(5);
		farm.handleTap();
		assertArrayEquals(new int[] { 57, 1 }, sent().get(0));
		// The server's question is shown as sent; confirming it brings up the payment choice.
		in(72, d -> { d.writeByte(0); d.writeUTF("Mở ô đất?"); });
		assertEquals("Mở ô đất?", popupText());
		new ConfirmAction(farm, (byte) 0).perform();
		in(69, d -> d.writeUTF("Trả bằng:"));
		// Paying with coin sends two requests, in order: {86, 0}, then {81, 1, 0}.
		new PayCoinAction(farm).perform();
		List<int[]> s = sent();
		assertArrayEquals(new int[] { 86, 0 }, s.get(0));
		assertArrayEquals(new int[] { 81, 1, 0 }, s.get(1));
		in(70, d -> { d.writeInt(1); d.writeInt(3000); d.writeByte(0); });
		assertEquals(3000, GameMidlet.player.money[0]);
		assertEquals("Bạn đã mở thêm ô đất mới với giá: 2000", popupText());
	}

	@Test
	public void theShopAsksAQuantityThenBuysWithCoin() throws Exception {
		farm.showBuyMenu();
		// Key 6 moves to the second seed, Ngô, and key 5 chooses it. No popup appears yet, since
		// the quantity is typed on the HUD.
		press(6); // to Ngô
		press(5); // Chọn: the quantity is asked
		assertNull(GameEngine.popup);
		HudPanel.handleKey('7');
		press(5); // OK: the price dialog
		assertNotNull(GameEngine.popup);
		// The fire key is held for one popup frame to take the coin price.
		GameEngine.keys[5] = true;
		GameEngine.popup.update(); // pays "20 xu"
		GameEngine.resetInput();
		// The request carries seed 1, quantity 7, then 0.
		assertArrayEquals(new int[] { 79, 1, 7, 0 }, sent().get(0));
		// The answer adds 7 of seed 1 and sets money to 4860.
		in(62, d -> { d.writeByte(1); d.writeByte(7); d.writeInt(4860); d.writeByte(0); });
		assertEquals(7, Item.find(FarmScreen.getSeeds(), 1).count);
		assertEquals(4860, GameMidlet.player.money[0]);
		// Selling harvest 1, the only harvest entry from the inventory, sends its id; the answer
		// empties the harvest list.
		new SellHarvestAction(farm, (short) 1).perform();
		assertArrayEquals(new int[] { 82, 1 }, sent().get(0));
		in(63, d -> { d.writeInt(80); d.writeInt(4940); });
		assertEquals(0, list("harvest").size());
	}

	/**
	 * One frame with the key down: HudPanel.update reads it, and resetInput clears it so the next
	 * press is seen anew.
	 */
	static void press(int key) {
		GameEngine.keys[key] = true;
		HudPanel.update();
		GameEngine.resetInput();
	}

	@Test
	public void storageShowsStockAndIsRefusedOnAnothersFarm() throws Exception {
		// On the player's own farm, the storage opens on the HUD at its first entry.
		farm.showStorageMenu();
		assertTrue(HudPanel.visible);
		assertEquals(0, HudPanel.selectedIndex);
		HudPanel.visible = false;
		// Farm 2 is not the player's (id 1), so the storage is refused with a message and the HUD
		// stays hidden.
		FarmScreen.farmId = 2;
		farm.showStorageMenu();
		assertFalse(HudPanel.visible);
		assertEquals("Không được vào nhà kho người khác.", popupText());
	}

	@Test
	public void animalsAreFedCuredAndGiveProducts() throws Exception {
		// Feeding animal 1 starts three effects, and 40 world frames run them all. After that the
		// feed queue is empty and three requests have gone out, the first using item 107 on animal
		// 1.
		GameConfig.selectedActor = Actor.find(FarmScreen.animals, 1);
		farm.showFeedMenu(0);
		assertEquals(3, GameConfig.effects.size());
		for (int i = 0; i < 40; i++)
			GameEngine.world.update();
		assertEquals(0, FarmScreen.feeds.size());
		List<int[]> s = sent();
		assertEquals(3, s.size());
		assertArrayEquals(new int[] { 68, 1, 1, 107 }, s.get(0));
		Actor cow = Actor.find(FarmScreen.animals, 2);
		GameConfig.selectedActor = cow;
		// Cow 2 has no sickness, so item 106 is refused without a request, while item 105 is sent.
		farm.useItem(Item.find(FarmScreen.getConsumables(), 106));
		assertEquals("Không có bệnh", popupText());
		farm.useItem(Item.find(FarmScreen.getConsumables(), 105));
		assertArrayEquals(new int[] { 68, 1, 2, 105 }, sent().get(0));
		cow.productCount = 0; // no milk, though another farm's cow left the flag up: fire opens its menu
		new HarvestMenuAction(farm).perform();
		assertTrue(GameEngine.menu.visible);
		GameEngine.menu.hide();
		cow.productCount = 1; // with milk, fire takes it
		new HarvestMenuAction(farm).perform();
		assertArrayEquals(new int[] { 78, 1, 2 }, sent().get(0));
		// The answer puts one of product 51 into the harvest list.
		in(74, d -> { d.writeByte(2); d.writeShort(1); });
		assertEquals(1, Item.find(list("harvest"), 51).count);
		// Animal 2 is removed, and money[1] becomes 6000.
		in(73, d -> { d.writeInt(1); d.writeByte(2); d.writeInt(6000); });
		assertNull(Actor.find(FarmScreen.animals, 2));
		assertEquals(6000, GameMidlet.player.money[1]);
	}

	@Test
	public void aVisitorStealsOnceAndIsCaught() throws Exception {
		// Farm 2 belongs to another player, so the tap on ripe plot 3 steals: the request carries
		// farm 2, and the stealing flag is set.
		FarmScreen.farmId = 2;
		cursorOn(3);
		farm.handleTap();
		assertArrayEquals(new int[] { 59, 2, 3 }, sent().get(0));
		assertTrue(FarmFlags.stealing);
		// A second tap while stealing is refused locally and sends nothing.
		farm.handleTap();
		assertEquals("Đừng tham lam quá.", popupText());
		assertTrue(sent().isEmpty());
		// The caught message shows its popup. CaughtAction then sends the same request as entering
		// the farm and clears the flag.
		in(67, d -> d.writeInt(2));
		assertEquals("Bạn đã bị bắt trong lúc đang ăn trộm.", popupText());
		new CaughtAction(farm).perform();
		assertArrayEquals(new int[] { 52, 25, 0 }, sent().get(0));
		assertFalse(FarmFlags.stealing);
	}

	@Test
	public void leavingGoesToTheHubAndAnOpenFarmRefreshesItself() throws Exception {
		// Just over five minutes have passed since the last action, so the next update asks for
		// farm 1 again.
		farm.lastActionTime = System.currentTimeMillis() - 301000L;
		farm.update();
		assertArrayEquals(new int[] { 53, 1 }, sent().get(0));
		// Leaving shows the hub and sends code 8 with no values.
		new ExitFarmAction(farm).perform();
		assertSame(MenuScreen.getInstance(), GameEngine.currentScreen);
		assertArrayEquals(new int[] { 8 }, sent().get(0));
	}

	@Test
	public void theHubTakesNoticePrizeAndTransfer() throws Exception {
		// The prize message's last byte, 2, is the count that appears in the popup text.
		in(77, d -> { d.writeInt(240); d.writeUTF("Tin mới"); });
		in(76, d -> { d.writeInt(1); d.writeShort(0); d.writeShort(0); d.writeByte(2); });
		assertEquals("Chúc mừng! Bạn được thưởng 2 phần quà.", popupText());
		// The transfer answer sets gold to its second int and confirms with a popup.
		in(75, d -> { d.writeInt(21); d.writeInt(5100); });
		assertEquals(5100, GameMidlet.player.getGold());
		assertEquals("Đã chuyển tiền thành công.", popupText());
	}

	@Test
	public void plotChecksRefuseWhatIsNotNeeded() throws Exception {
		// Plot 1 is growing, with no bugs or weeds: items 102 and 103 are refused, and so is 101
		// once the fertilizer is set to 100.
		cursorOn(1);
		farm.useConsumable(102);
		assertEquals("Không có sâu.", popupText());
		farm.useConsumable(103);
		assertEquals("Không có cỏ.", popupText());
		plot(1).fertilizer = 100;
		farm.useConsumable(101);
		assertEquals("Cây đã đủ phân.", popupText());
		// Bare plot 2 has no plant to feed.
		cursorOn(2);
		farm.useConsumable(101);
		assertEquals("Không có cây.", popupText());
		// None of the refusals sends a request.
		assertTrue(sent().isEmpty());
	}

	@Test
	public void growthStageFollowsGrowTime() throws Exception {
		// Lúa grows in 5 minutes: a stage a minute, ripe (5) after, withered (6) a day after, or when harvested
		int[][] cases = { { 0, 0 }, { 2, 2 }, { 4, 4 }, { 5, 5 }, { 90, 5 }, { 5 + 24 * 60 + 1, 6 } };
		// Each case re-enters from map 10 with one Lúa plot of c[0] minutes. 90 minutes still
		// reads ripe, and 5 + 24 * 60 + 1 = 1446 reads 6.
		for (int[] c : cases) {
			GameConfig.mapId = 10;
			in(61, d -> { d.writeInt(1); d.writeByte(1); d.writeByte(0); d.writeShort(c[0]); d.writeByte(0); d.writeByte(0);
				d.writeBoolean(false); d.writeBoolean(false); d.writeBoolean(false); d.writeByte(0); });
			assertEquals("minute " + c[0], c[1], plot(0).stage);
		}
	}

	@Test
	public void seedsAndHarvestAreCounted() {
		// Two more of seed 0 join the five already held, giving 7.
		Item seed = new Item();
		seed.id = 0;
		seed.count = 2;
		FarmScreen.addItem(seed, 4900, (byte) 1);
		assertEquals(7, Item.find(FarmScreen.getSeeds(), 0).count);
		// A seed not yet held takes its name from the crop table.
		Item newSeed = new Item();
		newSeed.id = 1;
		newSeed.count = 3;
		FarmScreen.addItem(newSeed, 4800, (byte) 1);
		assertEquals("Ngô", Item.find(FarmScreen.getSeeds(), 1).name);
		Item tool = new Item();
		tool.id = 108;
		tool.count = 1;
		FarmScreen.addItem(tool, 4700, (byte) 1);
		assertEquals("bò", Item.find(FarmScreen.getConsumables(), 108).name);
		// A zero count with a last argument of 0 changes only the money, to 19; seed 0 stays at 7.
		Item none = new Item();
		none.id = 0;
		FarmScreen.addItem(none, 19, (byte) 0);
		assertEquals(19, GameMidlet.player.money[0]);
		assertEquals(7, Item.find(FarmScreen.getSeeds(), 0).count);
		// Plot 3 yields 4 and plot 0 yields 2 of crop 0, 6 in all. Plot 3's harvestLevel becomes
		// 100, and plot 0 turns to stage 6.
		FarmScreen.harvestPlot(3, 4);
		FarmScreen.harvestPlot(0, 2);
		assertEquals(6, Item.find(list("harvest"), 0).count);
		assertEquals(100, plot(3).harvestLevel);
		assertEquals(6, plot(0).stage);
	}
}
