package unnamed;

import main.GameEngine;

/** The hub's entry for a housing area: joins it (the tile sheet is fetched if needed), then asks its menu (HomeEditor.selectRoom). */
final class HomeAreaAction implements Action {
	private final int area;

	HomeAreaAction(int area) {
		this.area = area;
	}

	public void perform() {
		MenuScreen.pendingRequest = 2;
		NetClient.getSender().send(1, new int[] { area }, null);
		GameEngine.showLoading();
	}
}
