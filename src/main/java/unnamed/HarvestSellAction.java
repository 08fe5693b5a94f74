/*
 * Asks to confirm selling the harvest item it was built with, by its id, through
 * FarmScreen.confirmSellHarvest.
 */
package unnamed;

final class HarvestSellAction implements Action {
	private final FarmScreen screen;
	private final Item item;

	HarvestSellAction(FarmScreen screen, Item item) {
		this.screen = screen;
		this.item = item;
	}

	public final void perform() {
		FarmScreen.confirmSellHarvest(screen, item.id);
	}
}
