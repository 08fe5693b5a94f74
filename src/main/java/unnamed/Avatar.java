package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;

/** A player's character. */
public class Avatar extends Entity {
	public int id;
	public String name = "";
	/** The area of the avatar's home (-1 unknown), and where it stood when its room was set up. */
	public byte area = -1;
	public int startX;
	public int startY;
	/** The look: the worn parts (ItemPart), in slot order once refreshed. */
	public Vector parts = new Vector();
	/** 1 male, 2 female. */
	public byte gender;
	public int pose;
	public int action;
	private int frame;
	/** Money, gold ($) and coins. */
	public int[] money = new int[3];
	public short specialItemId = -1;
	public int animalId = -1;
	/** Where each slot's part is drawn (x, y from the feet, w, h): the special item, pants, shirt, hair, hat, glasses. */
	private static final int[] AREAS = { 8, -24, 5, 5, -5, -14, 10, 14, -6, -30, 12, 16, -6, -42, 12, 4, -7, -46, 14, 5,
			-5, -36, 10, 2 };

	public void setMoney(int amount) {
		money[0] = amount;
	}

	public void setCoins(int amount) {
		money[2] = amount;
	}

	public int getGold() {
		return money[1];
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setAction(int action) {
		this.action = action;
		frame = 0;
	}

	public void setSpecialItem(short itemId) {
		specialItemId = itemId;
	}

	/** The special item is the worn part of slot -1, if any. */
	public void reloadSpecialItem() {
		ItemPart p = ImageBank.findPart(-1, parts);
		specialItemId = p == null ? -1 : p.itemId;
	}

	public void addPart(ItemPart part) {
		parts.addElement(part);
	}

	/** Puts the part in place of the one of its slot, or adds it. */
	public void putPart(ItemPart part) {
		ItemPart old = ImageBank.findPart(slot(part), parts);
		if (old != null)
			parts.removeElement(old);
		addPart(part);
	}

	private static int slot(Object part) {
		ShopItem item = ImageBank.getItem(((ItemPart) part).itemId);
		return item == null ? 0 : item.slot;
	}

	/** Orders the parts by slot, the order they are drawn in. */
	public void refresh() {
		for (int i = 1; i < parts.size(); i++)
			for (int j = i; j > 0 && slot(parts.elementAt(j - 1)) > slot(parts.elementAt(j)); j--) {
				Object o = parts.elementAt(j);
				parts.setElementAt(parts.elementAt(j - 1), j);
				parts.setElementAt(o, j - 1);
			}
	}

	public void animate() {
		frame = (frame + 1) % 16;
	}

	public void update() {
		animate();
	}

	/** Draws the look with its feet at (x, y); the art is missing, so each part is a patch of its item's colour. */
	public void paint(Graphics g, int x, int y, boolean mirrored) {
		int s = ScreenScale.scale, b = frame < 8 ? 0 : s;
		FrameList.fillRect(x - 5 * s, y - 40 * s + b, 10 * s, 10 * s, 0xf0c8a0, g);
		FrameList.fillRect(x - 6 * s, y - 30 * s + b, 12 * s, 16 * s, gender == 2 ? 0xffe0f0 : 0xe0e0ff, g);
		FrameList.fillRect(x - 5 * s, y - 14 * s, 10 * s, 14 * s, 0xa0a0a0, g);
		for (int i = 0; i < parts.size(); i++) {
			int k = Math.max(0, slot(parts.elementAt(i)) / 10) * 4;
			if (k < AREAS.length)
				FrameList.fillRect(x + AREAS[k] * s, y + AREAS[k + 1] * s + (k > 4 ? b : 0), AREAS[k + 2] * s, AREAS[k + 3] * s,
						ShopItem.color(((ItemPart) parts.elementAt(i)).itemId), g);
		}
	}

	/** The name as the server sent it (UTF-8), when name is not read yet. */
	public byte[] nameData;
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
		money[1] = gold;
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

	/** On the map: the look standing on (x, y), its name above. */
	public void paint(Graphics g) {
		paint(g, x, y, direction == Alignment.LEFT);
		if (state == 6)
			g.drawLine(x, y - 14, direction == Alignment.LEFT ? x - 12 : x + 12, y - 20);
		GameEngine.font.drawString(g, name, x, y - 48 - GameEngine.font.getHeight(), 2, 0xffffff);
	}
}
