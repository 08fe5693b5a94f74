package unnamed;

/**
 * "Di chuyển": the piece follows the cursor (its cells freed); "Đặt" puts it down unless cannotPlace refuses the cell, and sends the
 * new place, "Hủy" (an action made with index -1) puts it back where it stood.
 */
final class MoveItemAction implements Action {
	private final HomeEditor editor;
	private final int index;
	private final PlacedItem item;
	private boolean moving;

	MoveItemAction(HomeEditor editor, int index, PlacedItem item) {
		this.editor = editor;
		this.index = index;
		this.item = item;
	}

	public void perform() {
		// Read before anything changes. On "Hủy" it is where the piece stood; on "Đặt" it is the
		// old cell sent along with the new one.
		Cell from = HomeEditor.getSelectedPoint(editor);
		if (index == -1) {
			// Cancel moves the cursor back and then falls through to the placing below, so the
			// piece returns to its cell and nothing is sent.
			HomeEditor.setCursorX(editor, from.x);
			HomeEditor.setCursorY(editor, from.y);
		} else if (!moving) {
			moving = true;
			HomeEditor.setSelectedIndex(editor, index);
			// Pixels to cells at 24 a cell: x 72 is cell 3.
			HomeEditor.setSelectedPoint(editor, new Cell(item.x / 24, item.y / 24));
			HomeEditor.clearItemCells(editor, item);
			editor.leftCommand = new MenuItem("Đặt", this);
			editor.rightCommand = new MenuItem("Hủy", new MoveItemAction(editor, -1, item));
			return;
		} else if (HomeEditor.cannotPlaceType(editor, ImageBank.getItem((int) item.itemId)))
			return;
		item.x = HomeEditor.getCursorX(editor) * 24;
		item.y = HomeEditor.getCursorY(editor) * 24;
		if (HomeEditor.canRaise(editor, item))
			item.y++;
		HomeEditor.stampFootprint(item);
		if (index != -1)
			NetClient.getSender().sendItemPosition(item.itemId, from.x, from.y, item.x / 24, item.y / 24, item.rotation);
		HomeEditor.setSelectedIndex(editor, -1);
		HomeEditor.setSelectedPoint(editor, null);
		// Re-sorted because the piece's place has changed.
		GameConfig.sortObjects(GameConfig.objects);
		HomeEditor.openEditMenu(editor);
	}
}
