package unnamed;

import main.GameEngine;

/** Buys the piece with xu, for the cell under the cursor; the group's pieces show again to buy more. */
final class BuyAction implements Action {
	private final HomeEditor editor;
	private final ItemData item;
	private final String group;

	BuyAction(HomeEditor editor, ItemData item, String group) {
		this.editor = editor;
		this.item = item;
		this.group = group;
	}

	public void perform() {
		buy(editor, item, group, 0);
	}

	/** currency 0 xu, 1 lượng. The server answers with the piece in the room (HomeEditor.addItem) or a refusal. */
	static void buy(HomeEditor editor, ItemData item, String group, int currency) {
		NetClient.getSender().send(7, new int[] { item.typeId, HomeEditor.getCursorX(editor), HomeEditor.getCursorY(editor), currency }, null);
		HomeEditor.showSearchResults(editor, group);
		GameEngine.showLoading();
	}
}
