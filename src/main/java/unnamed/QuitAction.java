/*
 * Ends the application at once through the MIDlet's notifyDestroyed.
 */
package unnamed;

final class QuitAction implements Action {
	private final LoginScreen screen;

	QuitAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		main.GameMidlet.midlet.notifyDestroyed();
	}
}
