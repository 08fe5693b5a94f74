/*
 * Shows the game's version message with the login screen's hotline appended, via
 * GameEngine.showMessage.
 */
package unnamed;

final class GameUpdateAction implements Action {
	private final LoginScreen screen;

	GameUpdateAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		main.GameEngine.showMessage("Bạn đang dùng phiên bản 1.7.0. Hotline: " + screen.hotline);
	}
}
