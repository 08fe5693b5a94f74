/*
 * Menu action that makes the login screen fetch its server list.
 */
package unnamed;

final class UpdateAction implements Action {
	private final LoginScreen screen;

	UpdateAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.fetchServerList();
	}
}
