package main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Action;
import unnamed.BaseScreen;
import unnamed.BusyOptionPopup;
import unnamed.Camera;
import unnamed.GameConfig;
import unnamed.GameFont;
import unnamed.HudPanel;
import unnamed.ListPopup;
import unnamed.MenuScreen;
import unnamed.MenuItem;
import unnamed.NetworkHub;
import unnamed.Popup;
import unnamed.ScreenScale;
import unnamed.ScrollState;

/** The game canvas and the engine's shared state: screen, fonts, keys, pointer, screens, menu, dialogs. */
public final class GameEngine extends Canvas implements Runnable {
	public static GameEngine canvas;
	public static GameEngine painter;
	public static boolean running = true;
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	public static int viewLeft;
	public static int viewTop;
	public static GameFont font = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0);
	public static GameFont messageFont = font;
	public static GameFont wrapFont = font;
	public static GameFont boldFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0);
	public static GameFont smallFont = font;
	/** 1 once the home's area and its tile sheet are ready (HomeEditor.onNetResult). */
	public static int loadState;
	private static Popup loading;
	public static GameFont infoFont = font;
	/** Keys pressed since the last frame (2 up, 8 down, 4 left, 6 right, 5 fire, 12 left soft, 13 right soft). */
	public static boolean[] keys = new boolean[16];
	private static boolean[] keysDown = new boolean[16];
	public static boolean pointerPressed;
	public static boolean pointerClicked;
	public static int pointerX;
	public static int pointerY;
	public static int pointerStartX;
	public static MenuItem cancelCommand = new MenuItem("Hủy", new BusyOptionPopup());
	/** The floating texts over the map: {text, image, int[]{x, y, colour, frames left}}. */
	private static Vector floats = new Vector();
	public static BaseScreen currentScreen;
	public static ListPopup menu = new ListPopup();
	public static Popup popup;
	public static GameConfig world = new GameConfig();
	public static ScrollState scroller = new ScrollState();
	public int maxHeight;
	public int minHeight;

	private static final Vector typed = new Vector();

	public GameEngine() {
		canvas = painter = this;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		centerX = viewLeft = screenWidth / 2;
		centerY = viewTop = screenHeight / 2;
	}

	public void run() {
		while (running) {
			try {
				NetworkHub.getInstance().processMessages();
				while (!typed.isEmpty()) {
					int key = ((Integer) typed.elementAt(0)).intValue();
					typed.removeElementAt(0);
					if (popup == null && !menu.visible && HudPanel.visible)
						HudPanel.handleKey(key);
					else if (popup == null && !menu.visible && currentScreen != null)
						currentScreen.handleKey(key);
				}
				boolean overlay = popup != null || menu.visible || HudPanel.visible;
				if (popup != null)
					popup.update();
				else if (menu.visible)
					menu.update();
				else if (HudPanel.visible)
					HudPanel.update();
				else if (currentScreen != null)
					currentScreen.handleInput();
				if (overlay) { // what a dialog or menu took does not reach the screen below, held or pressed
					resetInput();
					for (int k = 0; k < keysDown.length; k++)
						keysDown[k] = false;
				}
				if (currentScreen != null)
					currentScreen.update();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			resetInput();
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (currentScreen != null)
			currentScreen.paint(g);
		g.setClip(0, 0, screenWidth, screenHeight);
		if (HudPanel.visible)
			HudPanel.paint(g);
		if (menu.visible)
			menu.paint(g);
		if (popup != null)
			popup.paint(g);
	}

	private static int keyIndex(int keyCode) {
		switch (keyCode) {
		case -1: return 2;
		case -2: return 8;
		case -3: return 4;
		case -4: return 6;
		case -5: case 10: return 5;
		case -6: return 12;
		case -7: return 13;
		}
		return -1;
	}

	protected void keyPressed(int keyCode) {
		int k = keyIndex(keyCode);
		if (k >= 0)
			keys[k] = keysDown[k] = true;
		else
			typed.addElement(new Integer(keyCode));
	}

	protected void keyReleased(int keyCode) {
		int k = keyIndex(keyCode);
		if (k >= 0)
			keysDown[k] = false;
	}

	protected void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerPressed = true;
	}

	protected void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerClicked = true;
	}

	public static boolean isKeyPressed(int k) {
		return keys[k];
	}

	/** The key is held down, or was pressed since the last frame. */
	public static boolean isKeyDown(int k) {
		return keys[k] || keysDown[k];
	}

	public static boolean isPointerIn(int x, int y, int w, int h) {
		return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
	}

	/** Forgets the keys and pointer of this frame. */
	public static void resetInput() {
		for (int i = 0; i < keys.length; i++)
			keys[i] = false;
		pointerPressed = pointerClicked = false;
	}

	/** Opens the dialog (BusyOptionPopup) over the screen. */
	private static BusyOptionPopup showPopup(String text, MenuItem command, Vector options) {
		BusyOptionPopup p = new BusyOptionPopup();
		p.open(text, command, options);
		popup = p;
		return p;
	}

	public static void showMessage(String text) {
		showMessageThen(text, null);
	}

	public static void showOptionDialog(String text, Vector options) {
		showPopup(text, new MenuItem("", null), options);
	}

	public static void showConfirm(String text, Action yes) {
		Vector options = new Vector();
		options.addElement(new MenuItem("Có", yes));
		options.addElement(new MenuItem("Không", cancelCommand.action));
		showOptionDialog(text, options);
	}

	/** Asks how to pay: coin or gold (a price of 0 leaves that way out), or cancel. */
	public static void showPriceDialog(int coin, int gold, Action byCoin, Action byGold, Action cancel) {
		Vector options = new Vector();
		if (coin > 0)
			options.addElement(new MenuItem(coin + " xu", byCoin));
		if (gold > 0)
			options.addElement(new MenuItem(gold + " lượng", byGold));
		options.addElement(cancel != null ? new MenuItem("Hủy", cancel) : cancelCommand);
		showOptionDialog("Chọn cách trả tiền", options);
	}

	/** Closes the menu and the panel (without the panel's close action). */
	public static void closeMenu() {
		menu.hide();
		HudPanel.visible = false;
	}

	/** n with a dot between groups of three digits. */
	public static String formatMoney(int n) {
		String s = String.valueOf(n);
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
			b.append(i > 0 && (s.length() - i) % 3 == 0 ? "." : "").append(s.charAt(i));
		return b.toString();
	}

	/** Money and coins, as a price or a purse; with skipMissing (the home's prices) a price of -1, not sold for it, is left out. */
	public static String formatPrice(int money, int coins, boolean skipMissing) {
		String m = formatMoney(money) + " xu", c = formatMoney(coins) + " lượng";
		return !skipMissing || money != -1 && coins != -1 ? m + "  " + c : money == -1 ? c : m;
	}

	public static void showWaiting(String text) {
		showPopup(text, null, null).setBusy(true);
	}

	public static void hideWaiting() {
		popup = null;
	}

	public static void showLoading() {
		showWaiting("Đang tải...");
		loading = popup;
	}

	/** Closes the loading dialog, but not a message shown after it. */
	public static void hideLoading() {
		if (popup == loading)
			popup = null;
	}

	/** A message whose OK runs then (or just closes it, then being null). */
	public static void showMessageThen(String text, Action then) {
		MenuItem ok = new MenuItem("OK", then);
		BusyOptionPopup p = showPopup(text, ok, null);
		if (then == null)
			ok.action = p;
	}

	/** Back to the hub. */
	public static void returnHome() {
		closeMenu();
		MenuScreen.getInstance().show();
	}

	/** Puts the camera on the player of the map just loaded. */
	public static void refresh() {
		Camera.focusOn(GameMidlet.player.x * ScreenScale.scale, GameMidlet.player.y * ScreenScale.scale);
		Camera.snapToTarget();
	}

	public static void showFloatingText(String s, int x, int y, int colour, int style, int border) {
		floats.addElement(new Object[] { s, null, new int[] { x, y, colour, 30 } });
	}

	public static void showFloatingIcon(int n, int x, int y, int colour, Image icon, int border) {
		floats.addElement(new Object[] { "+" + n, icon, new int[] { x, y, colour, 30 } });
	}

	public static void showFloatingNumber(int n, int x, int y, int colour, int border) {
		showFloatingText((n > 0 ? "+" : "") + n, x, y, colour, 0, border);
	}

	/** Draws what lies over the map (the floating texts, rising) and ends the map's camera translation. */
	public static void paintOverlay(Graphics g) {
		for (int i = floats.size() - 1; i >= 0; i--) {
			Object[] f = (Object[]) floats.elementAt(i);
			int[] v = (int[]) f[2];
			int y = v[1] - (30 - v[3]--), x = v[0];
			if (f[1] != null)
				g.drawImage((Image) f[1], x - 2, y, Graphics.RIGHT | Graphics.TOP);
			font.drawString(g, (String) f[0], x + 1, y + 1, 0, 0);
			font.drawString(g, (String) f[0], x, y, 0, v[2] & 0xffffff);
			if (v[3] <= 0)
				floats.removeElementAt(i);
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}

	/** A box filled with one colour and framed with another; style 1 rounds its corners. */
	public void drawBox(Graphics g, int x, int y, int w, int h, int fill, int border, int style) {
		g.setColor(fill);
		g.fillRoundRect(x, y, w, h, style * 8, style * 8);
		g.setColor(border);
		g.drawRoundRect(x, y, w - 1, h - 1, style * 8, style * 8);
	}

	/** A titled frame (FrameList's): the rows inside are drawn by the screen that owns it. */
	public void drawList(Graphics g, int x, int y, int height, int width, int selected, int scroll, int rowHeight,
			int labelWidth, int margin, int count, int visibleRows, int[] times, int[] values, String title) {
		drawBox(g, x, y, width, height, 0xf4f8ff, 0x4060a0, 1);
		font.drawString(g, title, x + width / 2, y + (margin - font.getHeight()) / 2, 2);
	}
}
