/*
 * Shows how to get a password back, ending with the login screen's hotline, via
 * GameEngine.showMessage.
 */
package unnamed;

final class ForgotPasswordAction implements Action {
	private final LoginScreen screen;

	ForgotPasswordAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		main.GameEngine.showMessage("Để lấy lại mật khẩu, xin gọi Hotline: " + screen.hotline);
	}
}
