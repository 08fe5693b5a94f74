package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameEngine;

/** A full screen of the game, with its three soft-key commands drawn in a bar at the bottom. */
public abstract class BaseScreen {
	public static Image backgroundImage;
	public static Image msgImage;
	public static int lineHeight = GameEngine.font.getHeight() + 6;
	public static int buttonHeight = GameEngine.font.getHeight() + 6;
	public static int commandBarHeight = GameEngine.font.getHeight() + 6;
	public MenuItem leftCommand;
	public MenuItem centerCommand;
	public MenuItem rightCommand;
	public boolean busy;

	public void show() {
		GameEngine.currentScreen = this;
	}

	public void update() {
	}

	/** Soft keys and fire run the commands, and so does a tap on the command bar. */
	public void handleInput() {
		int third = GameEngine.screenWidth / 3, barY = GameEngine.screenHeight - commandBarHeight;
		boolean tap = GameEngine.pointerClicked && GameEngine.pointerY >= barY;
		if (GameEngine.keys[12] || tap && GameEngine.pointerX < third)
			run(leftCommand);
		else if (GameEngine.keys[5] || tap && GameEngine.pointerX < 2 * third)
			run(centerCommand);
		else if (GameEngine.keys[13] || tap)
			run(rightCommand);
		else if (GameEngine.pointerClicked) {
			int row = GameEngine.scroller.rowAt(GameEngine.pointerX, GameEngine.pointerY);
			if (row >= 0)
				selectItem(row, true);
		}
	}

	private static void run(MenuItem command) {
		if (command != null)
			command.action.perform();
	}

	/** A typed key (its key code), for screens with text fields. */
	public void handleKey(int key) {
	}

	/** A row of the screen's scrolled list was tapped. */
	public void selectItem(int index, boolean b) {
	}

	public void paint(Graphics g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
		int y = GameEngine.screenHeight - commandBarHeight;
		g.setColor(0x203050);
		g.fillRect(0, y, GameEngine.screenWidth, commandBarHeight);
		y += 3;
		if (leftCommand != null)
			GameEngine.font.drawString(g, leftCommand.label, 3, y, 0, 0xffffff);
		if (centerCommand != null)
			GameEngine.font.drawString(g, centerCommand.label, GameEngine.centerX, y, 2, 0xffffff);
		if (rightCommand != null)
			GameEngine.font.drawString(g, rightCommand.label, GameEngine.screenWidth - 3, y, 1, 0xffffff);
	}
}
