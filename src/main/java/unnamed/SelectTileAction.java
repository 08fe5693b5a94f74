package unnamed;

/** Painting: the grid of tile types again (the tiles to restore stay as they were when painting began). */
final class SelectTileAction implements Action {
	private final HomeEditor editor;

	SelectTileAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		short[] saved = editor.savedTiles;
		HomeEditor.restartPlacement(editor);
		editor.savedTiles = saved;
	}
}
