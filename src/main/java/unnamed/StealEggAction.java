/*
 * Asks the farm server to collect this actor's product on the farm whose id FarmScreen.farmId
 * holds.
 */
package unnamed;

final class StealEggAction implements Action {
	private final FarmScreen screen;
	private final Actor actor;

	StealEggAction(FarmScreen screen, Actor actor) {
		this.screen = screen;
		this.actor = actor;
	}

	public final void perform() {
		FarmNetwork.getInstance().collectProduct(FarmScreen.farmId, actor.id);
	}
}
