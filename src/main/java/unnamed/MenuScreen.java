package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;
import main.GameMidlet;

/** The hub: the screen after login, with the world map and the menu to the farm, the shops and the home. */
public final class MenuScreen extends ActiveScene implements Action {
	private static MenuScreen instance;
	/** A request to send once the home's area and tile sheet are ready (HomeEditor), or -1. */
	public static byte pendingRequest = -1;
	/** The hub's "Menu" command, which other screens (the home) show too. */
	public MenuItem defaultCommand = new MenuItem("Menu", this);

	public static MenuScreen getInstance() {
		if (instance == null)
			instance = new MenuScreen();
		return instance;
	}

	private MenuScreen() {
		leftCommand = defaultCommand;
	}

	public void show() {
		mainScene = this;
		GameEngine.world.load(11);
		refresh();
		super.show();
	}

	/** Opens the hub's menu. */
	public void perform() {
		Vector items = new Vector();
		for (int area = 0; area < 2; area++)
			items.addElement(new MenuItem("Khu nhà " + (area + 1), new HomeAreaAction(area)));
		items.addElement(new MenuItem("Thoát", new QuitAction(LoginScreen.getInstance())));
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

	public void update() {
		GameEngine.world.update();
	}

	public void paint(Graphics g) {
		GameEngine.world.paint(g);
		GameEngine.world.paintForeground(g);
		GameEngine.font.drawString(g, GameMidlet.player.name, 4, 4, 0);
		super.paint(g);
	}
}
