package unnamed;

/** The piece is not bought: back to the room. */
final class CancelBuyAction implements Action {
	private final HomeEditor editor;

	CancelBuyAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		HomeEditor.resetEditor(editor);
	}
}
