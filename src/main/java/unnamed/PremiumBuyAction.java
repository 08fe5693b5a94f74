/*
 * Calls BuyAction.buy with the editor, the piece, its group and 1 as the last value.
 */
package unnamed;

/** Buys the piece with lượng. */
final class PremiumBuyAction implements Action {
	private final HomeEditor editor;
	private final ItemData item;
	private final String group;

	PremiumBuyAction(HomeEditor editor, ItemData item, String group) {
		this.editor = editor;
		this.item = item;
		this.group = group;
	}

	public void perform() {
		BuyAction.buy(editor, item, group, 1);
	}
}
