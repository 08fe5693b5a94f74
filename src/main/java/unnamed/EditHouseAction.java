package unnamed;

/** "Chỉnh sửa nhà": the building menu (buy, paint, arrange). */
final class EditHouseAction implements Action {
	private final HomeEditor editor;

	EditHouseAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		editor.showBuildMenu();
	}
}
