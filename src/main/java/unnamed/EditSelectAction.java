package unnamed;

/** Arranging: the piece under the cursor and what to do with it. */
final class EditSelectAction implements Action {
	private final HomeEditor editor;

	EditSelectAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		editor.showItemMenu();
	}
}
