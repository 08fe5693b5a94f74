package unnamed;

import java.io.IOException;

import main.GameMidlet;

/** The login-time requests: log in (type 1) and register (type 3), each on a new connection to the chosen server. */
public final class NetClient {
	private static NetClient instance;
	private final CityChooser chooser = new CityChooser();
	private int serverId;

	public static NetClient getInstance() {
		if (instance == null)
			instance = new NetClient();
		return instance;
	}

	/** The home's requests (message type 150). */
	public static Sender getSender() {
		return Sender.instance;
	}

	public void setServerId(int id) {
		serverId = id;
	}

	public void login(String account, String password, String version) {
		Message m = new Message(1);
		try {
			m.writer().writeUTF(account);
			m.writer().writeUTF(password);
			m.writer().writeUTF(version);
			m.writer().writeInt(serverId);
		} catch (IOException e) {
		}
		sendToServer(m);
	}

	/** A request without values (8: leave the farm). */
	public void sendCommand(int type) {
		NetworkHub.getInstance().send(new Message(type));
	}

	public void register(String account, String password) {
		Message m = new Message(3);
		try {
			m.writer().writeUTF(account);
			m.writer().writeUTF(password);
		} catch (IOException e) {
		}
		sendToServer(m);
	}

	/** Asks the server for something (type 130): 9 the shops. */
	public void sendRequest(int what) {
		Message m = new Message(130);
		try {
			m.writer().writeByte(what);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Connects to the server chosen on the login screen (the list fetched first if none is kept) and sends m; a refused connection goes to the city chooser. */
	private void sendToServer(Message m) {
		LoginScreen screen = LoginScreen.getInstance();
		if (GameMidlet.addresses.length == 0)
			screen.fetchServerList();
		if (GameMidlet.addresses.length == 0)
			return;
		int city = screen.serverIndex, server = Math.max(screen.subIndex, 1) - 1;
		try {
			NetworkHub.getInstance().connect(GameMidlet.addresses[city][server], GameMidlet.ports[city][server]);
			NetworkHub.getInstance().send(m);
		} catch (IOException e) {
			chooser.onConnectFailed();
		}
	}
}
