package unnamed;

final class CityItemAction implements Action {
	private final CityChooser chooser;
	private final int server;
	private final byte subServer;
	private final int city;

	CityItemAction(CityChooser chooser, int server, byte subServer, int city) {
		this.chooser = chooser;
		this.server = server;
		this.subServer = subServer;
		this.city = city;
	}

	/** Logs in again on the chosen city, on the same server number where it has one. */
	public final void perform() {
		LoginScreen login = LoginScreen.getInstance();
		login.serverIndex = city;
		login.subIndex = city == server ? subServer : 1;
		login.submitLogin();
	}
}
