/*
 * Ends arranging by handing its editor to the static HomeEditor.resetEditor.
 */
package unnamed;

/** Arranging is over. */
final class EditDoneAction implements Action {
	private final HomeEditor editor;

	EditDoneAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		HomeEditor.resetEditor(editor);
	}
}
