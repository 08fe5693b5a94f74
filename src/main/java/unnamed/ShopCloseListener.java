package unnamed;

/** The shop's grid of one group closed without a choice: back to the groups. */
final class ShopCloseListener implements Action {
	private final HomeEditor editor;

	ShopCloseListener(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		HomeEditor.showItemGroups(editor);
	}
}
