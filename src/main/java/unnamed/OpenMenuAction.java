/*
 * Opens the login screen's account menu through showAccountMenu.
 */
package unnamed;

final class OpenMenuAction implements Action {
	private final LoginScreen screen;

	OpenMenuAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.showAccountMenu();
	}
}
