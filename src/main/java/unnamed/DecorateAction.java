package unnamed;

/** "lát gạch, sơn tường": the tile types are asked once, then the painting starts. */
final class DecorateAction implements Action {
	private final HomeEditor editor;

	DecorateAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		if (HomeEditor.getItemTypes(editor) != null)
			HomeEditor.restartPlacement(editor);
		else
			editor.requestItemTypes();
	}
}
