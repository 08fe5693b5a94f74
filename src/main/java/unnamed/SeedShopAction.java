/*
 * A menu action that passes its screen and row index to FarmScreen.showShopPrice, always with 0 as
 * the third argument.
 */
package unnamed;

final class SeedShopAction implements Action {
	private final FarmScreen screen;
	private final int index;

	SeedShopAction(FarmScreen screen, int index) {
		this.screen = screen;
		this.index = index;
	}

	public final void perform() {
		FarmScreen.showShopPrice(screen, index, 0);
	}
}
