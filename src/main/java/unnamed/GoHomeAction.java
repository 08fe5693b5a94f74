package unnamed;

import main.GameEngine;

/** "Về nhà": the player's own home. */
final class GoHomeAction implements Action {
	private final HomeEditor editor;

	GoHomeAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		NetClient.getSender().request((byte) 3);
		GameEngine.showLoading();
	}
}
