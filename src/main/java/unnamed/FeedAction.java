/*
 * Opens the chosen animal's feed menu, with its kind less 50 (50 gives 0).
 */
package unnamed;

final class FeedAction implements Action {
	private final FarmScreen screen;

	FeedAction(FarmScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		screen.showFeedMenu(GameConfig.selectedActor.kind - 50);
	}
}
