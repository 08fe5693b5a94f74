/*
 * Asks FarmNetwork to buy land for FarmScreen.farmId, with 0 as the second value.
 */
package unnamed;

final class PayCoinAction implements Action {
	private final FarmScreen screen;

	PayCoinAction(FarmScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		FarmNetwork.getInstance().buyLand(FarmScreen.farmId, 0);
	}
}
