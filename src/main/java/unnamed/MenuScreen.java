package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameEngine;
import main.GameMidlet;

/** The hub: the screen after login, with the world map and the menu to the farm, the shops and the home. */
public final class MenuScreen extends ActiveScene implements Action {
	private static MenuScreen instance;
	/** The cursor's arrow (the farm marks the plot ahead with it). */
	public static Image arrowImage;
	/** Opens the game's menu (the hub's, or the farm's jobs on the farm). */
	public MenuItem homeCommand;
	private static String notice;
	private static int noticeX;

	public static MenuScreen getInstance() {
		if (instance == null)
			instance = new MenuScreen();
		return instance;
	}

	private MenuScreen() {
		leftCommand = homeCommand = new MenuItem("Menu", this);
		ResourceLoader.open("/main.av");
		arrowImage = ResourceLoader.getImage("ar");
		ResourceLoader.close();
	}

	public void show() {
		mainScene = this;
		GameEngine.world.load(11);
		super.show();
	}

	/** Opens the hub's menu; on the farm, the farm's shop, storage, market and the way back to one's own farm. */
	public void perform() {
		Vector items = new Vector();
		FarmScreen farm = GameEngine.currentScreen instanceof FarmScreen ? (FarmScreen) GameEngine.currentScreen : null;
		if (farm == null) {
			items.addElement(new MenuItem("Nông trại", new FarmMenuAction(farm, 0)));
			items.addElement(new MenuItem("Chợ", new FarmMenuAction(farm, 3)));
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
		if (notice != null)
			GameEngine.font.drawString(g, notice, noticeX, 6 + GameEngine.font.getHeight(), 0, 0xffff80);
		super.paint(g);
	}
}
