/*
 * Registers the login screen's account, lowercased and trimmed, with the password as typed, behind
 * a waiting dialog.
 */
package unnamed;

final class AgreeAction implements Action {
	private final LoginScreen screen;

	AgreeAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		main.GameEngine.showWaiting("Đang đăng ký...");
		NetClient.getInstance().register(screen.accountField.getText().toLowerCase().trim(), screen.passwordField.getText());
	}
}
