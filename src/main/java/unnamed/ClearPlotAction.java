/*
 * Starts the farm screen's action of kind 0 through FarmScreen.startAction.
 */
package unnamed;

final class ClearPlotAction implements Action {
	private final FarmScreen screen;

	ClearPlotAction(FarmScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		FarmScreen.startAction(screen, (byte) 0);
	}
}
