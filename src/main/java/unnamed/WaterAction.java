/*
 * Starts watering by passing action code 1 to FarmScreen.startAction.
 */
package unnamed;

final class WaterAction implements Action {
	private final FarmScreen screen;

	WaterAction(FarmScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		FarmScreen.startAction(screen, (byte) 1);
	}
}
