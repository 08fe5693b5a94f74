/*
 * Reports a failed connection and shows a choice list as the game menu, where each entry gets a
 * CityItemAction holding n, index and its own position.
 */
package unnamed;

import java.util.Vector;

import main.GameEngine;

public final class CityChooser {
	private boolean closed = false;
	public static boolean reconnecting;

	public final void onConnectFailed() {
		if (!closed) {
			GameEngine
					.showConfirm(
							"Kết nối thất bại. Bạn có muốn cập nhật lại danh sách Thành Phố.",
							new ReconnectAction(this));
		} else {
			GameEngine
					.showMessage("Thành phố này đang tạm dừng hoạt động, xin đăng nhập thành phố khác hoặc đăng nhập lại sau.");
		}
		// Set after either branch, so only the first failure asks to refresh the list; later ones
		// show the plain message.
		closed = true;
	}

	public final void showCityList(int n, byte index, String[] strings) {
		if (GameEngine.menu.pendingClose || GameEngine.menu.pendingBack)
			GameEngine.menu.pendingClose = GameEngine.menu.pendingBack = false;
		GameEngine.hideWaiting();
		Vector items = new Vector();
		for (int i = 0; i < strings.length; ++i)
			items.addElement(new MenuItem(strings[i],
					new CityItemAction(this, n, index, i)));
		GameEngine.menu.show(items, 0);
	}
}
