package unnamed;

import main.GameEngine;

/** The menus open over a screen. */
public final class Dialogs {
	public static void closeAll() {
		ListPopup.closeListener = null;
		GameEngine.menu.hide();
	}
}
