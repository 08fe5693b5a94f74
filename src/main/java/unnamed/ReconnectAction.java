/*
 * Fetches the server list again, then offers the city chooser at the login screen's current city
 * and server, naming each city by its first entry.
 */
package unnamed;

final class ReconnectAction implements Action {
	private final CityChooser screen;

	ReconnectAction(CityChooser screen) {
		this.screen = screen;
	}

	public final void perform() {
		LoginScreen login = LoginScreen.getInstance();
		login.fetchServerList();
		String[] cities = new String[main.GameMidlet.serverNames.length];
		for (int i = 0; i < cities.length; i++)
			cities[i] = main.GameMidlet.serverNames[i][0];
		// The city list opens only while no popup is on screen.
		if (main.GameEngine.popup == null)
			screen.showCityList(login.serverIndex, (byte) login.subIndex, cities);
	}
}
