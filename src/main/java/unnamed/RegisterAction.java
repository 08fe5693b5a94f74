/*
 * Turns the login screen to registration through enableRegistration.
 */
package unnamed;

final class RegisterAction implements Action {
	private final LoginScreen screen;

	RegisterAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.enableRegistration();
	}
}
