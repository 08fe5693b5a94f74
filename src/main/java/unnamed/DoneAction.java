package unnamed;

import main.GameEngine;

/** Painting is over: the room's tiles go to the server, which asks to confirm the price (HomeEditor.onDialogResult). */
final class DoneAction implements Action {
	private final HomeEditor editor;

	DoneAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		int[] tiles = new int[GameConfig.tiles.length];
		for (int i = 0; i < tiles.length; i++)
			tiles[i] = GameConfig.tiles[i];
		NetClient.getSender().send(5, tiles, null);
		GameEngine.showLoading();
	}
}
