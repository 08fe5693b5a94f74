/*
 * Asks the farm server to sell the actor selected in GameConfig on the farm whose id
 * FarmScreen.farmId holds.
 */
package unnamed;

final class SellAnimalAction implements Action {
	private final FarmScreen screen;

	SellAnimalAction(FarmScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		FarmNetwork.getInstance().sellAnimal(FarmScreen.farmId, GameConfig.selectedActor.id);
	}
}
