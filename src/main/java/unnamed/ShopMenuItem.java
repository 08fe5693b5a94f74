package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;

/** A furniture piece in the home's shop grid: its picture, its name and its price. */
final class ShopMenuItem extends MenuItem {
	private final FrameData frame;
	private final String price;
	private final String name;

	ShopMenuItem(HomeEditor editor, String label, Action action, FrameData frame, String price, String name) {
		super(label, action);
		this.frame = frame;
		this.price = price;
		this.name = name;
	}

	public void paintIcon(Graphics g, int x, int y) {
		frame.draw(g, x + 20, y + 4, 0);
		int textY = y + 8 + frame.height * ScreenScale.scale;
		GameEngine.boldFont.drawString(g, name, x + 2, textY, 0);
		GameEngine.smallFont.drawString(g, price, x + 2, textY + GameEngine.boldFont.getHeight(), 0);
	}
}
