/*
 * Feeds food kind to whichever animal is chosen when it runs, via FarmScreen.useFood.
 */
package unnamed;

final class FeedConfirmAction implements Action {
	private final FarmScreen screen;
	private final int kind;

	FeedConfirmAction(FarmScreen screen, int kind) {
		this.screen = screen;
		this.kind = kind;
	}

	public final void perform() {
		FarmScreen.useFood(kind, GameConfig.selectedActor.id);
	}
}
