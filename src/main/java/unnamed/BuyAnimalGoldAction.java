/*
 * Asks FarmNetwork to buy the animal by its id with payment code 2; the coin twin sends 0.
 */
package unnamed;

final class BuyAnimalGoldAction implements Action {
	private final FarmScreen screen;
	private final NpcInfo npc;

	BuyAnimalGoldAction(FarmScreen screen, NpcInfo npc) {
		this.screen = screen;
		this.npc = npc;
	}

	public final void perform() {
		FarmNetwork.getInstance().buyAnimal(npc.id, 2);
	}
}
