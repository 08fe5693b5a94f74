package unnamed;

/** The game menu's farm entries: 0 own farm, 1 shop, 2 storage, 3 market (from the hub the tables come first). */
final class FarmMenuAction implements Action {
	private final FarmScreen screen;
	private final int entry;

	FarmMenuAction(FarmScreen screen, int entry) {
		this.screen = screen;
		this.entry = entry;
	}

	public void perform() {
		if (entry == 1)
			screen.showBuyMenu();
		else if (entry == 2)
			screen.showStorageMenu();
		else if (screen != null)
			if (entry == 0)
				ClientSender.getInstance().sendRequest(25, 0);
			else
				screen.openMarket();
		else {
			ItemData2.mode = entry;
			FarmNetwork.getInstance().openFarm();
			if (entry == 3) {
				// From the hub, the farm's sprites are loaded before the market opens on the farm
				// screen.
				FarmScreen.loadSprites();
				FarmScreen.getInstance().openMarket();
			}
		}
	}
}
