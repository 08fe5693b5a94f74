/*
 * When chosen as a command, it calls HomeEditor.showMainMenu on its editor.
 */
package unnamed;

/** The home's own menu. */
final class MenuAction implements Action {
	private final HomeEditor editor;

	MenuAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		editor.showMainMenu();
	}
}
