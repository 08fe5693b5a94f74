package unnamed;

import main.GameEngine;

/** "Thoát": leaves the room; the server's answer shows the hub (HomeEditor.onNetResult). */
final class ExitAction implements Action {
	private final HomeEditor editor;

	ExitAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		HomeEditor.requestLeave();
		GameEngine.showLoading();
	}
}
