/*
 * Passes the command on to the farm screen's handleTap.
 */
package unnamed;

final class EmptyMenuAction implements Action {
	private final FarmScreen screen;

	EmptyMenuAction(FarmScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.handleTap();
	}
}
