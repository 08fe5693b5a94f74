/*
 * Switches the login screen from registering back to logging in.
 */
package unnamed;

final class LoginAction implements Action {
	private final LoginScreen screen;

	LoginAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		LoginScreen.setRegistering(screen, false);
	}
}
