package unnamed;

final class HarvestMenuAction implements Action {
	private final FarmScreen screen;

	HarvestMenuAction(FarmScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		Actor a = GameConfig.selectedActor;
		if (a != null && a.productCount > 0 && (a.kind == 50 || a.kind == 51))
			screen.collectAnimalProducts(a.kind - 50);
		else
			FarmScreen.showAnimalMenu(screen);
	}
}
