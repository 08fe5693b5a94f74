package unnamed;

/** "Vào nhà bạn bè": the friends whose homes are in this area. */
final class VisitFriendAction implements Action {
	private final HomeEditor editor;

	VisitFriendAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		editor.showVisitors();
	}
}
