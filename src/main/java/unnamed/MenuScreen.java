package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameEngine;
import main.GameMidlet;

/** The hub: the screen after login, with the world map and the menu to the farm, the shops and the home. */
public final class MenuScreen extends ActiveScene implements Action {
	private static MenuScreen instance;
	/** A request to send once the home's area and tile sheet are ready (HomeEditor), or -1. */
	public static byte pendingRequest = -1;
	/** The hub's "Menu" command, which other screens (the home) show too. */
	public MenuItem defaultCommand = new MenuItem("Menu", this);
	/** The server's open choice (the shops offered), -1 when none. */
	public static int pendingId = -1;
	/** Leaves a shop for where the player came from. */
	public MenuItem backCommand = new MenuItem("Trở về", new ShopExitAction(ShopScreen.getInstance()));
	/** The cursor's arrow (the farm marks the plot ahead with it). */
	public static Image arrowImage;
	private static String notice;
	private static int noticeX;

	public static MenuScreen getInstance() {
		if (instance == null)
			instance = new MenuScreen();
		return instance;
	}

	private MenuScreen() {
		leftCommand = defaultCommand;
		ResourceLoader.open("/main.av");
		arrowImage = ResourceLoader.getImage("ar");
		ResourceLoader.close();
	}

	public void show() {
		mainScene = this;
		GameEngine.world.load(11);
		refresh();
		super.show();
	}

	/** Opens the hub's menu; on the farm, the farm's shop, storage, market and the way back to one's own farm. */
	public void perform() {
		Vector items = new Vector();
		FarmScreen farm = GameEngine.currentScreen instanceof FarmScreen ? (FarmScreen) GameEngine.currentScreen : null;
		if (farm == null) {
			items.addElement(new MenuItem("Nông trại", new FarmMenuAction(farm, 0)));
			items.addElement(new MenuItem("Chợ", new FarmMenuAction(farm, 3)));
			for (int area = 0; area < 2; area++)
				items.addElement(new MenuItem("Khu nhà " + (area + 1), new HomeAreaAction(area)));
			items.addElement(new MenuItem("Mua sắm", new ShopListAction()));
			items.addElement(new MenuItem("Thoát", new QuitAction(LoginScreen.getInstance())));
		} else {
			items.addElement(new MenuItem("Cửa hàng", new FarmMenuAction(farm, 1)));
			items.addElement(new MenuItem("Nhà kho", new FarmMenuAction(farm, 2)));
			items.addElement(new MenuItem("Chợ", new FarmMenuAction(farm, 3)));
			if (FarmScreen.farmId != GameMidlet.player.id)
				items.addElement(new MenuItem("Về nông trại", new FarmMenuAction(farm, 0)));
		}
		GameEngine.menu.show(items, 0);
	}

	/** A new map was set up: what was asked for the old one is dropped. */
	public void reset() {
		pendingRequest = -1;
		GameEngine.menu.hide();
	}

	/** The hub's right command: the exit of the place the player is in (GameConfig.exitCommand; none in the hub). */
	public void refresh() {
		rightCommand = GameConfig.exitCommand;
	}

	/**
	 * Shows a list the server sent (type 131): the shops to choose from (shopType 0; firstValue is the choice to
	 * answer) or an item shop's goods, bought by PurchaseAction.
	 */
	public void open(byte shopType, byte selectedIndex, short firstValue, short secondValue, Vector items) {
		if (ImageBank.images == null) {
			ResourceLoader.open("/shop.av");
			ImageBank.images = new Sprite[4];
			for (int i = 0; i < 4; i++)
				ImageBank.images[i] = Sprite.load("i" + i, 16, 16);
			ResourceLoader.close();
		}
		Vector entries = new Vector();
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			entries.addElement(new PriceMenuItem(this, item.name,
					shopType == 0 ? (Action) new BoundAction(this, item) : new PurchaseAction(this, item), item, i));
		}
		if (shopType == 0)
			pendingId = firstValue;
		HudPanel.getInstance().showTabs(new String[] { shopType == 0 ? "Cửa hàng" : "Vật phẩm" }, new Vector[] { entries },
				shopType == 0 ? new BoundAction(this, null) : null);
	}

	/** The entry chosen on the list of shops, or null when the list is closed: the answer to the open choice. */
	public void onItemSelected(Item item) {
		GameEngine.closeMenu();
		ClientSender.getInstance().sendChoice(pendingId, item == null ? -1 : item.id);
		if (item == null)
			pendingId = -1;
	}

	/** A prize of the server's (76). */
	public static void showPrize(int eventId, short photo, short min, byte count) {
		GameEngine.showMessage("Chúc mừng! Bạn được thưởng " + count + " phần quà.");
	}

	/** A notice of the server's (77): it runs across the top of the hub from x. */
	public static void showNotice(int x, String text) {
		notice = text;
		noticeX = x;
	}

	public void update() {
		GameEngine.world.update();
		if (notice != null && --noticeX < -GameEngine.font.getWidth(notice))
			noticeX = GameEngine.screenWidth;
	}

	public void paint(Graphics g) {
		GameEngine.world.paint(g);
		GameEngine.world.paintForeground(g);
		GameEngine.paintOverlay(g);
		GameEngine.font.drawString(g, GameMidlet.player.name, 4, 4, 0);
		GameEngine.font.drawString(g, GameEngine.formatMoney(GameMidlet.player.getGold()) + "$  Độ no: "
				+ GameMidlet.playerStats.fullness, 4, 6 + GameEngine.font.getHeight(), 0);
		if (notice != null)
			GameEngine.font.drawString(g, notice, noticeX, 8 + 2 * GameEngine.font.getHeight(), 0, 0xffff80);
		super.paint(g);
	}
}
