/*
 * Menu action that submits the login screen's login form, nothing more.
 */
package unnamed;

final class ServerSelectAction implements Action {
	private final LoginScreen screen;

	ServerSelectAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.submitLogin();
	}
}
