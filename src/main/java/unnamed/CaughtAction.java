/*
 * When chosen, puts the farm screen back through its resetState.
 */
package unnamed;

final class CaughtAction implements Action {
	private final FarmScreen screen;

	CaughtAction(FarmScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.resetState();
	}
}
