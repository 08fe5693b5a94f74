package unnamed;

/** The game menu's farm entries: 0 own farm, 1 shop, 2 storage, 3 market (from the hub the tables come first). */
final class FarmMenuAction implements Action {
	private final FarmScreen screen;
	private final int job;

	FarmMenuAction(FarmScreen screen, int job) {
		this.screen = screen;
		this.job = job;
	}

	public void perform() {
		if (job == 1)
			screen.showBuyMenu();
		else if (job == 2)
			screen.showStorageMenu();
		else if (screen != null)
			if (job == 0)
				ClientSender.getInstance().sendRequest(25, 0);
			else
				screen.openMarket();
		else {
			ItemData2.mode = job;
			FarmNetwork.getInstance().openFarm();
			if (job == 3) {
				FarmScreen.loadSprites();
				FarmScreen.getInstance().openMarket();
			}
		}
	}
}
