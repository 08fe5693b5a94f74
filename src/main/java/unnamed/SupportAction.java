/*
 * Shows a message giving the login screen's support hotline number.
 */
package unnamed;

final class SupportAction implements Action {
	private final LoginScreen screen;

	SupportAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		main.GameEngine.showMessage("Hỗ trợ: Hotline " + screen.hotline);
	}
}
