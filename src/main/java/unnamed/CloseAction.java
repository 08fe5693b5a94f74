/*
 * Leaves the logging-in state, puts the title command back on the left soft key and clears the
 * right one.
 */
package unnamed;

final class CloseAction implements Action {
	private final LoginScreen screen;

	CloseAction(LoginScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		LoginScreen.setLoggingIn(screen, false);
		screen.leftCommand = screen.titleItem;
		screen.rightCommand = null;
	}
}
