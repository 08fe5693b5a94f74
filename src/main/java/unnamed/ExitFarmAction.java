/*
 * Leaves the farm by calling the static FarmScreen.goHome when performed.
 */
package unnamed;

final class ExitFarmAction implements Action {
	private final FarmScreen screen;

	ExitFarmAction(FarmScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		FarmScreen.goHome();
	}
}
