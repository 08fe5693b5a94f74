package unnamed;

import main.GameEngine;

/** The painting's price is accepted: the server saves the tiles. */
final class ConfirmYesAction implements Action {
	private final HomeEditor editor;

	ConfirmYesAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		NetClient.getSender().send(6, new int[] { 1 }, null);
		HomeEditor.setSubMode(editor, -1);
		HomeEditor.resetEditor(editor);
		GameEngine.showLoading();
	}
}
