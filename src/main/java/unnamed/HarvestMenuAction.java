package unnamed;

/** The fire command beside an animal: takes its eggs or milk when there are some, else opens its menu. */
final class HarvestMenuAction implements Action {
	private final FarmScreen screen;

	HarvestMenuAction(FarmScreen screen) {
		this.screen = screen;
	}

	public final void perform() {
		Actor a = GameConfig.selectedActor;
		if (a != null && a.productCount > 0 && (a.kind == 50 && PlayerActor.hasProduct != 0 || a.kind == 51 && MonsterActor.hasProduct != 0))
			screen.collectAnimalProducts(a.kind - 50);
		else
			FarmScreen.showAnimalMenu(screen);
	}
}
