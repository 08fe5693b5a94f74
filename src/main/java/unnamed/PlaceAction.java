package unnamed;

/** Lays the chosen tile type on the cell under the cursor. */
final class PlaceAction implements Action {
	private final HomeEditor editor;

	PlaceAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		editor.placeItem();
	}
}
