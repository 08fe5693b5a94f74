package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;

/** The last chat line said in the room, shown over the avatar who said it. */
public final class Overlay {
	private static Avatar speaker;
	private static String text;

	public static void show(Avatar a, String s) {
		speaker = a;
		text = s;
	}

	public static void hide() {
		text = null;
	}

	public static void paint(Graphics g) {
		if (text == null || GameConfig.findCharacter(speaker.id) == null)
			return;
		int w = GameEngine.font.getWidth(text) + 8, x = speaker.x * ScreenScale.scale, y = (speaker.y - 50) * ScreenScale.scale - 2 * GameEngine.font.getHeight() - 4;
		GameEngine.painter.drawBox(g, x - w / 2, y, w, GameEngine.font.getHeight() + 4, 0xffffff, 0x404040, 1);
		GameEngine.font.drawString(g, text, x, y + 2, 2);
	}
}
