package unnamed;

/** "Mua đồ": the furniture groups. */
final class ShopAction implements Action {
	private final HomeEditor editor;

	ShopAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		HomeEditor.showItemGroups(editor);
	}
}
