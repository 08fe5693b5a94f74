/*
 * Clears the image bank's stored record, then tells the player the temporary storage is cleared.
 */
package unnamed;

final class ClearCacheAction implements Action {
	private final LoginScreen screen;

	ClearCacheAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		ImageBank.clearRecord();
		main.GameEngine.showMessage("Đã xóa bộ nhớ tạm.");
	}
}
