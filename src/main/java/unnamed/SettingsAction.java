/*
 * Opens the settings dialog; its one option toggles remembering the password through a
 * RememberAction bound to this login screen.
 */
package unnamed;

final class SettingsAction implements Action {
	private final LoginScreen screen;

	SettingsAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		java.util.Vector options = new java.util.Vector();
		options.addElement(new MenuItem("Nhớ/bỏ nhớ mật khẩu", new RememberAction(screen)));
		main.GameEngine.showOptionDialog("Cài đặt", options);
	}
}
