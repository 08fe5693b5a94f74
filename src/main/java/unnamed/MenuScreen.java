package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;
import main.GameMidlet;

/** The hub: the screen after login, with the world map and the menu to the farm, the shops and the home. */
public final class MenuScreen extends ActiveScene implements Action {
	private static MenuScreen instance;

	public static MenuScreen getInstance() {
		if (instance == null)
			instance = new MenuScreen();
		return instance;
	}

	private MenuScreen() {
		leftCommand = new MenuItem("Menu", this);
	}

	public void show() {
		mainScene = this;
		GameEngine.world.load(11);
		super.show();
	}

	/** Opens the hub's menu. */
	public void perform() {
		Vector items = new Vector();
		items.addElement(new MenuItem("Thoát", new QuitAction(LoginScreen.getInstance())));
		GameEngine.menu.show(items, 0);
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
