/*
 * Shows a help message ending with the login screen's hotline, read when it runs, via
 * GameEngine.showMessage.
 */
package unnamed;

final class FaqAction implements Action {
	private final LoginScreen screen;

	FaqAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		main.GameEngine.showMessage("Chưa có tài khoản? Chọn Đăng ký trong Menu. Quên mật khẩu? Gọi Hotline: " + screen.hotline);
	}
}
