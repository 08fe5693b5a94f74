package unnamed;

/** A piece chosen in the shop: it follows the cursor; "Đặt" checks the place (HomeEditor.cannotPlace) and asks how to pay. */
final class ChooseShopItemAction implements Action {
	private final HomeEditor editor;
	private final int index;
	private final String group;
	private boolean chosen;

	ChooseShopItemAction(HomeEditor editor, int index, String group) {
		this.editor = editor;
		this.index = index;
		this.group = group;
	}

	public void perform() {
		// The first perform starts placing. The "Đặt" command made below calls this same object,
		// which then hands the choice on.
		if (chosen) {
			HomeEditor.onItemChosen(editor, index, group);
			return;
		}
		chosen = true;
		HomeEditor.enterEdit(editor);
		HomeEditor.setPendingItemId(editor, index);
		HomeEditor.setDragging(editor, true);
		HomeEditor.setEditing(editor, true);
		editor.leftCommand = new MenuItem("Đặt", this);
		// With the centre command cleared, only placing or cancelling is offered while the piece
		// is dragged.
		editor.centerCommand = null;
		editor.rightCommand = new MenuItem("Hủy", new CancelBuyAction(editor));
	}
}
