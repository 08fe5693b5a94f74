/*
 * Holds the current entries, their layout and the cursor. show or showGrid lays the menu out,
 * update reads keys and taps each frame, and paint draws rows with labels or a grid of icons with
 * the selected label below. Choosing hides the menu and clears closeListener before the entry's
 * action runs, while cancelling runs closeListener once.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;

/** The game's menu (GameEngine.menu): a list of entries over the screen, chosen with up/down and fire or a tap. */
public final class ListPopup {
	public boolean visible;
	public boolean pendingClose;
	public boolean pendingBack;
	public int x;
	public int y;
	public int width;
	public int height;
	public int selectedIndex;
	private Vector items = new Vector();
	/** Runs when the menu is closed without a choice (then forgotten). */
	public static Action closeListener;
	/** 1 for a list; more for a grid of cellWidth x cellHeight cells (showGrid). */
	private int columns = 1;
	private int cellWidth;
	private int cellHeight;

	/**
	 * The entries must not be empty, because select(0) takes the index modulo their count. The box
	 * is two thirds of the screen wide and one line per entry plus 8 high: 5 entries with
	 * lineHeight 20 give 108, set 4 pixels above the command bar.
	 */
	public void show(Vector entries, int style) {
		items = entries;
		width = GameEngine.screenWidth * 2 / 3;
		height = items.size() * BaseScreen.lineHeight + 8;
		x = GameEngine.centerX - width / 2;
		y = Math.max(0, GameEngine.screenHeight - BaseScreen.commandBarHeight - height - 4);
		visible = true;
		columns = 1;
		closeListener = null;
		select(0);
	}

	/** The entries as a grid of cells, centred on centerX, its bottom at bottom; each entry draws itself in its cell. */
	public void showGrid(Vector entries, int centerX, int bottom, int cellW, int cellH) {
		show(entries, 0);
		cellWidth = cellW;
		cellHeight = cellH;
		// As many cells as fit in the screen less 8, but no more than the entries and at least 1:
		// width 240, 40-pixel cells and 3 entries give min(3, 5) = 3.
		columns = Math.max(1, Math.min(entries.size(), (GameEngine.screenWidth - 8) / cellW));
		width = columns * cellW + 8;
		// Rows round up, so 7 entries in 3 columns make 3 rows, plus one line for the selected
		// label.
		height = (entries.size() + columns - 1) / columns * cellH + 8 + BaseScreen.lineHeight;
		setPosition(centerX - width / 2, bottom - height);
	}

	public void setPosition(int x, int y) {
		// Clamped to stay on screen, and a box bigger than the screen sticks to the left or top
		// edge.
		this.x = Math.max(0, Math.min(x, GameEngine.screenWidth - width));
		this.y = Math.max(0, Math.min(y, GameEngine.screenHeight - height));
	}

	/** Closed by the player without a choice. */
	private void cancel() {
		hide();
		// Cleared before it runs, so a listener that opens a new menu and sets a new listener
		// keeps it.
		Action a = closeListener;
		closeListener = null;
		if (a != null)
			a.perform();
	}

	private void select(int index) {
		// Wraps both ways: with 5 entries, -3 becomes (-3+5)%5 = 2, and moves never go below
		// -size.
		selectedIndex = (index + items.size()) % items.size();
		((MenuItem) items.elementAt(selectedIndex)).onSelect();
	}

	public void hide() {
		visible = false;
	}

	public void update() {
		// Keys 2 and 8 move by a whole row, and 4 and 6 move by one only in a grid; 5 or 12
		// chooses and 13 cancels. Only the first match in this order acts per update.
		if (GameEngine.keys[2])
			select(selectedIndex - columns);
		else if (GameEngine.keys[8])
			select(selectedIndex + columns);
		else if (columns > 1 && (GameEngine.keys[4] || GameEngine.keys[6]))
			select(selectedIndex + (GameEngine.keys[4] ? -1 : 1));
		else if (GameEngine.keys[5] || GameEngine.keys[12])
			choose();
		else if (GameEngine.keys[13])
			cancel();
		else if (GameEngine.pointerClicked) {
			// A tap outside the inner area, 4 pixels in from top and bottom, cancels; a tap inside
			// selects the row or cell and chooses it at once.
			if (!GameEngine.isPointerIn(x, y + 4, width, height - 8))
				cancel();
			else {
				// A tap 30 px down and 50 across with 40-pixel cells and 3 columns gives 0*3+1 =
				// 1, capped at the last entry for empty cells.
				select(columns > 1 ? Math.min(items.size() - 1, (GameEngine.pointerY - y - 4) / cellHeight * columns + (GameEngine.pointerX - x - 4) / cellWidth)
						: (GameEngine.pointerY - y - 4) / BaseScreen.lineHeight);
				choose();
			}
		}
	}

	private void choose() {
		hide();
		// Cleared so that a real choice never runs the close listener later.
		closeListener = null;
		((MenuItem) items.elementAt(selectedIndex)).action.perform();
	}

	public void paint(Graphics g) {
		GameEngine.painter.drawBox(g, x, y, width, height, 0xfffbe8, 0x806020, 1);
		if (columns > 1) {
			for (int i = 0; i < items.size(); i++) {
				int cx = x + 4 + i % columns * cellWidth, cy = y + 4 + i / columns * cellHeight;
				if (i == selectedIndex)
					FrameList.fillRect(cx, cy, cellWidth, cellHeight, 0xffd070, g);
				((MenuItem) items.elementAt(i)).paintIcon(g, cx, cy);
			}
			// In grid mode only the selected entry's label is drawn, centred under the cells.
			GameEngine.font.drawString(g, ((MenuItem) items.elementAt(selectedIndex)).label, x + width / 2, y + height - BaseScreen.lineHeight, 2);
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			int rowY = y + 4 + i * BaseScreen.lineHeight;
			if (i == selectedIndex)
				FrameList.fillRect(x + 3, rowY, width - 6, BaseScreen.lineHeight, 0xffd070, g);
			MenuItem item = (MenuItem) items.elementAt(i);
			item.paintIcon(g, x + 4, rowY);
			GameEngine.font.drawString(g, item.label, x + width / 2, rowY + 3, 2);
		}
	}
}
