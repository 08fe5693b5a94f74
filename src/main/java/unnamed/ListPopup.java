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
	/** A cell of the grid form (0: the list form). */
	private int cellWidth;
	private int cellHeight;

	public void show(Vector entries, int style) {
		items = entries;
		cellWidth = 0;
		width = GameEngine.screenWidth * 2 / 3;
		height = items.size() * BaseScreen.lineHeight + 8;
		x = GameEngine.centerX - width / 2;
		y = Math.max(0, GameEngine.screenHeight - BaseScreen.commandBarHeight - height - 4);
		visible = true;
		select(0);
	}

	/** The grid form: one row of icon cells ending at right, its top at y; the chosen entry's label above it. */
	public void showGrid(Vector entries, int right, int top, int cellW, int cellH) {
		items = entries;
		cellWidth = cellW;
		cellHeight = cellH;
		width = entries.size() * cellW + 8;
		height = cellH + 8;
		x = right - width - 4;
		y = top;
		visible = true;
		select(0);
	}

	private void select(int index) {
		selectedIndex = (index + items.size()) % items.size();
		((MenuItem) items.elementAt(selectedIndex)).onSelect();
	}

	public void hide() {
		visible = false;
	}

	public void update() {
		if (GameEngine.keys[2] || cellWidth > 0 && GameEngine.keys[4])
			select(selectedIndex - 1);
		else if (GameEngine.keys[8] || cellWidth > 0 && GameEngine.keys[6])
			select(selectedIndex + 1);
		else if (GameEngine.keys[5] || GameEngine.keys[12])
			choose();
		else if (GameEngine.keys[13])
			hide();
		else if (GameEngine.pointerClicked) {
			if (!GameEngine.isPointerIn(x, y + 4, width, height - 8))
				hide();
			else {
				select(cellWidth > 0 ? (GameEngine.pointerX - x - 4) / cellWidth : (GameEngine.pointerY - y - 4) / BaseScreen.lineHeight);
				choose();
			}
		}
	}

	private void choose() {
		hide();
		((MenuItem) items.elementAt(selectedIndex)).action.perform();
	}

	public void paint(Graphics g) {
		GameEngine.painter.drawBox(g, x, y, width, height, 0xfffbe8, 0x806020, 1);
		if (cellWidth > 0) {
			for (int i = 0; i < items.size(); i++) {
				int cx = x + 4 + i * cellWidth;
				if (i == selectedIndex)
					FrameList.fillRect(cx, y + 4, cellWidth, cellHeight, 0xffd070, g);
				((MenuItem) items.elementAt(i)).paintIcon(g, cx, y + 4);
			}
			String label = ((MenuItem) items.elementAt(selectedIndex)).label;
			int w = GameEngine.font.getWidth(label) + 8, lx = Math.max(0, Math.min(x + width - w, GameEngine.screenWidth - w));
			GameEngine.painter.drawBox(g, lx, y - BaseScreen.lineHeight, w, BaseScreen.lineHeight, 0xfffbe8, 0x806020, 1);
			GameEngine.font.drawString(g, label, lx + 4, y - BaseScreen.lineHeight + 3, 0);
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			int rowY = y + 4 + i * BaseScreen.lineHeight;
			if (i == selectedIndex)
				FrameList.fillRect(x + 3, rowY, width - 6, BaseScreen.lineHeight, 0xffd070, g);
			MenuItem item = (MenuItem) items.elementAt(i);
			item.paintIcon(g, x + 4, rowY);
			GameEngine.font.drawString(g, item.label, GameEngine.centerX, rowY + 3, 2);
		}
	}
}
