/*
 * Turns the login screen's registering mode off through LoginScreen.setRegistering when performed.
 */
package unnamed;

final class DisagreeAction implements Action {
	private final LoginScreen screen;

	DisagreeAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		LoginScreen.setRegistering(screen, false);
	}
}
