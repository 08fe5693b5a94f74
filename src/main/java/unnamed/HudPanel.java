/*
 * Keeps all panel state in static fields, so one panel exists at a time and getInstance only
 * supplies an object for showTabs. showTabs resets that state and selects the first entry of tab
 * 0; each select clears the info lines and calls the entry's onSelect, which may refill them.
 * update reads the keys and pointer every frame and acts on at most one input. The quantity prompt
 * works in two passes: an entry's action calls askQuantity, then fire sets quantityGiven and runs
 * the same action again, which reads getQuantity.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;

/**
 * The tabbed panel over the screen (shown like GameEngine.menu): per tab a grid of entries (MenuItems drawn by their
 * paintIcon; the chosen one's label is the fire command), info lines on the chosen entry, and a quantity prompt.
 * Left/right/up/down choose, fire runs the entry, the left soft key goes to the next tab, the right one closes.
 */
public final class HudPanel {
	private static HudPanel instance;
	/**
	 * Read by other code, as HarvestSellEntry does, to tell whether the panel is up.
	 */
	public static boolean visible;
	/**
	 * -1 when the current tab is empty; entries compare it with their own index.
	 */
	public static int selectedIndex;
	public static int iconSize = 24;
	private static String[] titles;
	private static Vector[] tabs;
	private static int tab;
	private static Action closeAction;
	private static Vector lines = new Vector();
	private static int count;
	private static boolean asking;
	/**
	 * Set true only by run after a positive quantity is confirmed; getQuantity clears it.
	 */
	private static boolean quantityGiven;
	private static int quantity;
	/**
	 * False until the first digit, so that digit replaces the starting 1 instead of being
	 * appended.
	 */
	private static boolean typed;

	public static HudPanel getInstance() {
		if (instance == null)
			instance = new HudPanel();
		return instance;
	}

	/** Shows the tabs (titles and their entries); onClose, when not null, runs as the panel closes. */
	public void showTabs(String[] names, Vector[] lists, Action onClose) {
		titles = names;
		tabs = lists;
		closeAction = onClose;
		visible = true;
		asking = quantityGiven = false;
		showTab(0);
	}

	private static void showTab(int t) {
		// Needs at least one tab; wraps both ways, so tab + 1 after the last of three tabs gives
		// 0.
		tab = (t + tabs.length) % tabs.length;
		select(0);
	}

	private static void select(int index) {
		int n = tabs[tab].size();
		asking = false;
		// Cleared before onSelect so the new entry's info never mixes with the previous one's.
		clear();
		// Wraps: with 5 entries select(5) gives 0, so moving right past the last entry returns to
		// the first.
		selectedIndex = n == 0 ? -1 : (index + n) % n;
		if (n > 0)
			selected().onSelect();
	}

	private static MenuItem selected() {
		return selectedIndex < 0 ? null : (MenuItem) tabs[tab].elementAt(selectedIndex);
	}

	public static void hide() {
		visible = asking = false;
		// Runs on every hide, including the one from the right soft key.
		if (closeAction != null)
			closeAction.perform();
	}

	public static void clear() {
		lines.removeAllElements();
		count = 0;
	}

	public static void addLine(String s) {
		lines.addElement(s);
	}

	public static void setText(String s) {
		lines.removeAllElements();
		lines.addElement(s);
	}

	/** A number shown at the right of the info lines (0: none). */
	public static void setCount(int n) {
		count = n;
	}

	/** Asks how many of the chosen entry; when given, the entry's action runs again and hasQuantity() is true. */
	public static void askQuantity() {
		asking = true;
		quantityGiven = false;
		quantity = 1;
		typed = false;
	}

	public static boolean hasQuantity() {
		return quantityGiven;
	}

	/** The quantity given, once: the next entry asks again. */
	public static int getQuantity() {
		quantityGiven = false;
		return quantity;
	}

	/** Digits typed into the quantity prompt (the first replaces the 1 it starts with). */
	public static void handleKey(int key) {
		if (asking && key >= '0' && key <= '9') {
			// Typing 2 then 5 gives 2, then 25; at 9999 any further digit keeps 9999; key 8
			// divides by ten (25 becomes 2).
			quantity = Math.min((typed ? quantity * 10 : 0) + key - '0', 9999);
			typed = true;
		}
		else if (asking && key == 8)
			quantity /= 10;
	}

	private static void run() {
		if (asking) {
			// A quantity of 0, reached by dropping every digit, keeps the prompt open and fire
			// does nothing.
			if (quantity <= 0)
				return;
			asking = false;
			quantityGiven = true;
		}
		MenuItem item = selected();
		if (item != null && item.action != null)
			item.action.perform();
	}

	private static int columns() {
		// Example: a 240-pixel screen gives 224 / 28 = 8 columns.
		return (GameEngine.screenWidth - 16) / (iconSize + 4);
	}

	private static int gridTop() {
		return 8 + BaseScreen.lineHeight;
	}

	private static int infoTop() {
		// Leaves three font lines for the info area above the command bar.
		return GameEngine.screenHeight - BaseScreen.commandBarHeight - 8 - 3 * GameEngine.font.getHeight();
	}

	public static void update() {
		int cols = columns(), cell = iconSize + 4, barY = GameEngine.screenHeight - BaseScreen.commandBarHeight;
		int third = GameEngine.screenWidth / 3;
		// A tap on the command bar counts by thirds: the middle runs, the right closes, and the
		// left third falls through to the next-tab branch below.
		boolean tap = GameEngine.pointerClicked && GameEngine.pointerY >= barY;
		// One input per frame, in this order; while the prompt is open, up and down change the
		// quantity (down stops at 1) instead of moving the selection.
		if (asking && GameEngine.keys[2])
			quantity++;
		else if (asking && GameEngine.keys[8])
			quantity = Math.max(1, quantity - 1);
		else if (GameEngine.keys[5] || tap && GameEngine.pointerX >= third && GameEngine.pointerX < 2 * third)
			run();
		else if (GameEngine.keys[13] || tap && GameEngine.pointerX >= 2 * third) {
			// With the prompt open the right command only cancels it; a second press closes the
			// panel.
			if (asking)
				asking = false;
			else
				hide();
		} else if (GameEngine.keys[12] || tap)
			showTab(tab + 1);
		else if (GameEngine.keys[4] && selectedIndex > 0)
			select(selectedIndex - 1);
		else if (GameEngine.keys[6] && selectedIndex >= 0)
			select(selectedIndex + 1);
		else if (GameEngine.keys[2] && selectedIndex >= cols)
			select(selectedIndex - cols);
		else if (GameEngine.keys[8] && selectedIndex + cols < tabs[tab].size())
			select(selectedIndex + cols);
		else if (GameEngine.pointerClicked && GameEngine.pointerY < gridTop())
			showTab(GameEngine.pointerX * tabs.length / GameEngine.screenWidth);
		else if (GameEngine.pointerClicked && GameEngine.pointerY < infoTop()) {
			// Row from y, column from x, shifted by the scrolled rows: with 8 columns, 28-pixel
			// cells and firstRow 0, a tap 30 px below gridTop and 40 px right of 8 gives 1*8+1 =
			// 9.
			int i = (GameEngine.pointerY - gridTop()) / cell * cols + (GameEngine.pointerX - 8) / cell + firstRow() * cols;
			// A second tap on the chosen entry runs it, as fire does.
			if (i == selectedIndex)
				run();
			else if (i >= 0 && i < tabs[tab].size())
				select(i);
		}
	}

	private static int firstRow() {
		// Scrolls so the chosen entry's row is the last visible one: 3 visible rows, 8 columns and
		// index 30 (row 3) start at row 1.
		int rows = Math.max(1, (infoTop() - gridTop()) / (iconSize + 4));
		return selectedIndex < 0 ? 0 : Math.max(0, selectedIndex / columns() - rows + 1);
	}

	public static void paint(Graphics g) {
		int w = GameEngine.screenWidth, cell = iconSize + 4, cols = columns(), info = infoTop();
		int barY = GameEngine.screenHeight - BaseScreen.commandBarHeight;
		GameEngine.painter.drawBox(g, 2, 2, w - 4, barY - 4, 0xfffbe8, 0x806020, 1);
		for (int t = 0; t < tabs.length; t++) {
			// Tabs share the width equally along the top.
			int tw = (w - 8) / tabs.length, tx = 4 + t * tw;
			if (t == tab)
				FrameList.fillRect(tx, 4, tw, BaseScreen.lineHeight, 0xffd070, g);
			GameEngine.font.drawString(g, titles[t], tx + tw / 2, 7, 2);
		}
		Vector items = tabs[tab];
		int first = firstRow() * cols;
		for (int i = first; i < items.size(); i++) {
			int x = 8 + (i % cols) * cell, y = gridTop() + (i - first) / cols * cell;
			// Stops before a cell would reach the info area.
			if (y + cell > info)
				break;
			if (i == selectedIndex)
				FrameList.fillRect(x, y, cell, cell, 0xffd070, g);
			g.setColor(0x806020);
			g.drawRect(x + 1, y + 1, cell - 3, cell - 3);
			((MenuItem) items.elementAt(i)).paintIcon(g, x + 2, y + 2);
		}
		g.setColor(0x806020);
		g.drawLine(6, info - 3, w - 7, info - 3);
		int fh = GameEngine.font.getHeight();
		// The prompt takes the info area's place; at most three info lines fit.
		if (asking)
			GameEngine.font.drawString(g, "Số lượng: " + quantity, 8, info, 0);
		else
			for (int i = 0; i < lines.size() && i < 3; i++)
				GameEngine.font.drawString(g, (String) lines.elementAt(i), 8, info + i * fh, 0);
		if (count > 0)
			GameEngine.font.drawString(g, String.valueOf(count), w - 8, info, 1);
		g.setColor(0x203050);
		g.fillRect(0, barY, w, BaseScreen.commandBarHeight);
		MenuItem item = selected();
		// The left command names the tab it switches to, shown only when there is more than one
		// tab.
		if (tabs.length > 1)
			GameEngine.font.drawString(g, titles[(tab + 1) % tabs.length], 3, barY + 3, 0, 0xffffff);
		if (asking || item != null)
			GameEngine.font.drawString(g, asking ? "OK" : item.label, GameEngine.centerX, barY + 3, 2, 0xffffff);
		GameEngine.font.drawString(g, asking ? "Hủy" : "Đóng", w - 3, barY + 3, 1, 0xffffff);
	}
}
