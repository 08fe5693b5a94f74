/*
 * Asks FarmNetwork to buy land for FarmScreen.farmId, with 2 as the second value.
 */
package unnamed;

final class PayGoldAction implements Action {
	private final FarmScreen screen;

	PayGoldAction(FarmScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		FarmNetwork.getInstance().buyLand(FarmScreen.farmId, 2);
	}
}
