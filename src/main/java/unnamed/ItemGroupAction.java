package unnamed;

/** A furniture group: its pieces, with picture, name and price. */
final class ItemGroupAction implements Action {
	private final HomeEditor editor;
	private final String group;

	ItemGroupAction(HomeEditor editor, String group) {
		this.editor = editor;
		this.group = group;
	}

	public void perform() {
		HomeEditor.showSearchResults(editor, group);
	}
}
