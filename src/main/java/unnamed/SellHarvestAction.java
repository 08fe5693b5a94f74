/*
 * A menu action that asks the farm server to sell the harvest whose id was fixed at construction.
 */
package unnamed;

final class SellHarvestAction implements Action {
	private final FarmScreen screen;
	private final short id;

	SellHarvestAction(FarmScreen screen, short id) {
		this.screen = screen;
		this.id = id;
	}

	public final void perform() {
		FarmNetwork.getInstance().sellHarvest(id);
	}
}
