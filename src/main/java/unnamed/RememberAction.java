/*
 * Flips the login screen's remember-password setting through toggleRememberPassword.
 */
package unnamed;

final class RememberAction implements Action {
	private final LoginScreen screen;

	RememberAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.toggleRememberPassword();
	}
}
