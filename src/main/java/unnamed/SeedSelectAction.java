/*
 * A menu action that passes its screen and the row index it was built with to
 * FarmScreen.plantSelectedSeed.
 */
package unnamed;

final class SeedSelectAction implements Action {
	private final FarmScreen screen;
	private final int index;

	SeedSelectAction(FarmScreen screen, int index) {
		this.screen = screen;
		this.index = index;
	}

	public final void perform() {
		FarmScreen.plantSelectedSeed(screen, index);
	}
}
