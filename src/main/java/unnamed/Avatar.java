package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;

/** A player's character. */
public class Avatar extends Entity {
	public int id;
	public String name = "";
	/** The name as the server sent it (UTF-8), when name is not read yet. */
	public byte[] nameData;
	/** money[0] gold (lượng), money[1] coin (xu). */
	public int[] money = new int[2];
	/** Where it walks to; walkState 1 walking there, -1 sent there by an action, 0 standing. */
	public int targetX;
	public int targetY;
	public int walkState;
	public int pathX;
	public int pathY;
	/** 0 standing, 1 walking, 6 working. */
	public int state;
	public int lastDirection;
	/** The farm cell it starts on. */
	public int homeX;
	public int homeY;

	public void setState(byte s) {
		state = s;
	}

	public void setGold(int gold) {
		money[0] = gold;
	}

	public void loadName(byte[] data) {
		try {
			name = new String(data, "UTF-8");
		} catch (Exception e) {
		}
	}

	/** The arrow keys send it a cell that way; a tap on the map sends it there. */
	public void updateMovement() {
		int dx = key(4) ? -GameConfig.tileSize : key(6) ? GameConfig.tileSize : 0;
		int dy = key(2) ? -GameConfig.tileSize : key(8) ? GameConfig.tileSize : 0;
		if (dx != 0 || dy != 0) {
			targetX = x + dx;
			targetY = y + dy;
			walkState = 1;
		} else if (GameEngine.pointerPressed && GameEngine.pointerY < GameEngine.screenHeight - BaseScreen.commandBarHeight) {
			targetX = (GameEngine.pointerX + Camera.cameraX) / ScreenScale.scale;
			targetY = (GameEngine.pointerY + Camera.cameraY) / ScreenScale.scale;
			walkState = 1;
		}
	}

	private static boolean key(int k) {
		return GameEngine.keys[k] || GameEngine.isKeyDown(k);
	}

	/** One step toward the target, inside the map. */
	public void step() {
		int size = GameConfig.tileSize;
		targetX = Math.max(size / 2, Math.min(targetX, GameConfig.width * size - size / 2));
		targetY = Math.max(size / 2, Math.min(targetY, GameConfig.height * size - size / 2));
		int dx = Math.max(-4, Math.min(4, targetX - x)), dy = Math.max(-4, Math.min(4, targetY - y));
		if (dx != 0 || dy != 0) {
			if (dx != 0)
				direction = dx < 0 ? Alignment.LEFT : Alignment.RIGHT;
			x += dx;
			y += dy;
			state = 1;
		} else if (state == 1) {
			state = 0;
			if (walkState > 0)
				walkState = 0;
		}
	}

	/** A figure standing on (x, y), its name above. */
	public void paint(Graphics g) {
		g.setColor(0x3050c0);
		g.fillRoundRect(x - 6, y - 24, 12, 24, 6, 6);
		g.setColor(0xf0c090);
		g.fillArc(x - 5, y - 34, 10, 10, 0, 360);
		g.setColor(0);
		g.fillRect(direction == Alignment.LEFT ? x - 4 : x + 2, y - 31, 2, 2);
		if (state == 6)
			g.drawLine(x, y - 14, direction == Alignment.LEFT ? x - 12 : x + 12, y - 20);
		GameEngine.font.drawString(g, name, x, y - 36 - GameEngine.font.getHeight(), 2, 0xffffff);
	}
}
