/*
 * Asks the farm server to harvest the plot at plotIndex on the farm whose id FarmScreen.farmId
 * holds.
 */
package unnamed;

final class StealPlotAction implements Action {
	private final FarmScreen screen;
	private final int plotIndex;

	StealPlotAction(FarmScreen screen, int plotIndex) {
		this.screen = screen;
		this.plotIndex = plotIndex;
	}

	public final void perform() {
		FarmNetwork.getInstance().harvest(FarmScreen.farmId, plotIndex);
	}
}
