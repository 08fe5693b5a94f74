package unnamed;

import java.io.IOException;

/** Requests of the game's maps (52: map id, value). */
public final class ClientSender {
	private static ClientSender instance;

	public static ClientSender getInstance() {
		if (instance == null)
			instance = new ClientSender();
		return instance;
	}

	/** Asks to go to map (25: one's own farm); the client leaves its map until the answer comes. */
	public void sendRequest(int map, int value) {
		GameConfig.mapId = -1;
		FarmFlags.stealing = false;
		Message m = new Message(52);
		try {
			m.writer().writeInt(map);
			m.writer().writeInt(value);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}
}
