/*
 * Opens the farm screen's own menu through FarmScreen.showMenu.
 */
package unnamed;

final class MainMenuAction implements Action {
	private final FarmScreen screen;

	MainMenuAction(FarmScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.showMenu();
	}
}
