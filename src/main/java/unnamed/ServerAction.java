/*
 * Menu action that submits the login screen's registration form.
 */
package unnamed;

final class ServerAction implements Action {
	private final LoginScreen screen;

	ServerAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.submitRegistration();
	}
}
