package unnamed;

import javax.microedition.lcdui.Graphics;

/** An entry of a menu or a soft-key command: a label and its action. */
public class MenuItem {
	public String label;
	public Action action;

	public MenuItem(String label, Action action) {
		this.label = label;
		this.action = action;
	}

	/** Draws the entry's picture, for entries that have one. */
	public void paintIcon(Graphics g, int x, int y) {
	}

	/** Called when the menu's cursor comes to this entry. */
	public void onSelect() {
	}
}
