/*
 * The same request as for eggs: the farm server collects this actor's product on farm
 * FarmScreen.farmId.
 */
package unnamed;

final class StealMilkAction implements Action {
	private final FarmScreen screen;
	private final Actor actor;

	StealMilkAction(FarmScreen screen, Actor actor) {
		this.screen = screen;
		this.actor = actor;
	}

	public final void perform() {
		FarmNetwork.getInstance().collectProduct(FarmScreen.farmId, actor.id);
	}
}
