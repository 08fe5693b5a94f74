/*
 * Menu action that hands the chosen plot and this screen to FarmScreen.confirmTill.
 */
package unnamed;

final class TillAction implements Action {
	private final FarmScreen screen;
	private final Plot plot;

	TillAction(FarmScreen screen, Plot plot) {
		this.screen = screen;
		this.plot = plot;
	}

	public final void perform() {
		FarmScreen.confirmTill(screen, plot);
	}
}
