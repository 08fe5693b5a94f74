package unnamed;

import main.GameEngine;

/** Sells the piece: the server answers with its removal (HomeEditor.removeItem), which frees its cells. */
final class SellItemAction implements Action {
	private final HomeEditor editor;
	private final PlacedItem item;

	SellItemAction(HomeEditor editor, PlacedItem item) {
		this.editor = editor;
		this.item = item;
	}

	public void perform() {
		NetClient.getSender().send(9, new int[] { item.itemId, item.x / 24, item.y / 24 }, null);
		GameEngine.showLoading();
	}
}
