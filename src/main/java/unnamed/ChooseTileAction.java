package unnamed;

/** A tile type is chosen: a cursor shows where it may go (a floor on floors, a wall on walls). */
final class ChooseTileAction implements Action {
	private final HomeEditor editor;
	private final int tile;

	ChooseTileAction(HomeEditor editor, int tile) {
		this.editor = editor;
		this.tile = tile;
	}

	public void perform() {
		HomeEditor.setPendingItemId(editor, tile);
		HomeEditor.setSubMode(editor, tile >= HomeEditor.getWallThreshold() ? 0 : 1);
		HomeEditor.setEditing(editor, true);
	}
}
