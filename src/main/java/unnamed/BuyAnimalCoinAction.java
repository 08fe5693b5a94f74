/*
 * Asks FarmNetwork to buy the animal by its id with payment code 0; the gold twin sends 2.
 */
package unnamed;

final class BuyAnimalCoinAction implements Action {
	private final FarmScreen screen;
	private final NpcInfo npc;

	BuyAnimalCoinAction(FarmScreen screen, NpcInfo npc) {
		this.screen = screen;
		this.npc = npc;
	}

	public final void perform() {
		FarmNetwork.getInstance().buyAnimal(npc.id, 0);
	}
}
