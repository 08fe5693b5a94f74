/*
 * When the entry is chosen, hands the animal's NpcInfo to FarmScreen.confirmPurchase.
 */
package unnamed;

final class AnimalShopAction implements Action {
	private final FarmScreen screen;
	private final NpcInfo npc;

	AnimalShopAction(FarmScreen screen, NpcInfo npc) {
		this.screen = screen;
		this.npc = npc;
	}

	public final void perform() {
		screen.confirmPurchase(npc);
	}
}
