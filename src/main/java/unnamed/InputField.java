package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;

/** A one-line text field typed with the keyboard. As an Action (its "Xóa" command) it deletes the last letter. */
public final class InputField implements Action {
	public int x;
	public int y;
	public int width;
	/**
	 * Text is drawn 3 pixels in from the top and bottom, so 6 is added to the font height.
	 */
	public int height = GameEngine.font.getHeight() + 6;
	public MenuItem menuItem = new MenuItem("Xóa", this);
	private StringBuffer text = new StringBuffer();
	private boolean focused;
	private boolean hidden;
	private int blink;

	public String getText() {
		return text.toString();
	}

	public void setText(String s) {
		text = new StringBuffer(s);
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean b) {
		focused = b;
	}

	/** The kind of input the field takes: 2 is a password, shown as stars. */
	public void setInputType(int inputType) {
		hidden = inputType == 2;
	}

	public void handleKey(int key) {
		// Both 8 and -8 delete a letter, the same as the "Xóa" command.
		if (key == 8 || key == -8)
			perform();
		else if (key >= 32 && text.length() < 20)
			text.append((char) key);
	}

	public void perform() {
		// On empty text nothing happens.
		if (text.length() > 0)
			text.setLength(text.length() - 1);
	}

	public void update() {
		blink++;
	}

	public void paint(Graphics g) {
		g.setColor(focused ? 0xffffff : 0xe0e0e0);
		g.fillRect(x, y, width, height);
		g.setColor(focused ? 0x2050c0 : 0x808080);
		g.drawRect(x, y, width - 1, height - 1);
		StringBuffer shown = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
			shown.append(hidden ? '*' : text.charAt(i));
		// The caret shows for 5 updates and hides for 5: blink 0..4 shows it, 5..9 hides it, 10
		// shows it again.
		if (focused && blink / 5 % 2 == 0)
			shown.append('|');
		GameEngine.font.drawString(g, shown.toString(), x + 3, y + 3, 0);
	}
}
