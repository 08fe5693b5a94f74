package unnamed;

/** "Chuyển, bán đồ": a cursor to pick the piece to move, turn or sell. */
final class ArrangeItemsAction implements Action {
	private final HomeEditor editor;

	ArrangeItemsAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		HomeEditor.openEditMenu(editor);
	}
}
