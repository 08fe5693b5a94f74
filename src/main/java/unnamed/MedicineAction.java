/*
 * Uses the given item on the farm through FarmScreen.useItem when the entry is chosen.
 */
package unnamed;

final class MedicineAction implements Action {
	private final FarmScreen screen;
	private final Item medicine;

	MedicineAction(FarmScreen screen, Item medicine) {
		this.screen = screen;
		this.medicine = medicine;
	}

	public final void perform() {
		screen.useItem(medicine);
	}
}
