/*
 * Asks the farm screen to use a consumable, passing it only the item's id.
 */
package unnamed;

final class UseItemAction implements Action {
	private final FarmScreen screen;
	private final Item item;
	private final int index;

	UseItemAction(FarmScreen screen, Item item, int index) {
		this.screen = screen;
		this.item = item;
		this.index = index;
	}

	public final void perform() {
		screen.useConsumable(item.id);
	}
}
