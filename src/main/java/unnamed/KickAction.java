package unnamed;

/** "Đuổi..": the avatars in the room, to choose the one to send away. */
final class KickAction implements Action {
	private final HomeEditor editor;

	KickAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		editor.showAvatarMenu();
	}
}
