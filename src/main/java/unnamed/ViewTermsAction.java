/*
 * Shows the terms of use as one fixed message: keep the password secret, no cheating, no rude
 * language, or the account is locked.
 */
package unnamed;

final class ViewTermsAction implements Action {
	private final LoginScreen screen;

	ViewTermsAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		main.GameEngine.showMessage("Điều khoản: người chơi giữ bí mật mật khẩu, không gian lận, không dùng lời lẽ thô tục. Vi phạm sẽ bị khóa tài khoản.");
	}
}
