package unnamed;

import main.GameEngine;

/** The painting's price is refused: the server drops it and the saved tiles come back. */
final class ConfirmNoAction implements Action {
	private final HomeEditor editor;

	ConfirmNoAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		NetClient.getSender().send(6, new int[] { 0 }, null);
		HomeEditor.setSubMode(editor, -1);
		HomeEditor.resetEditor(editor);
		GameEngine.showLoading();
	}
}
