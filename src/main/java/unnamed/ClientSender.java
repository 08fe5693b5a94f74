package unnamed;

import java.io.IOException;

/** Requests sent during play (types in stubs/README.md); each writes its message through NetworkHub. */
public final class ClientSender {
	private static ClientSender instance;

	public static ClientSender getInstance() {
		if (instance == null)
			instance = new ClientSender();
		return instance;
	}

	/** Answers the server's open choice requestId with the chosen entry's id, -1 when declined (type 132). */
	public void sendChoice(int requestId, int choice) {
		Message m = new Message(132);
		try {
			m.writer().writeShort(requestId);
			m.writer().writeShort(choice);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Buys clothes with money (costType 1) or coins (2) (type 134). */
	public void buyItem(short itemId, int costType) {
		Message m = new Message(134);
		try {
			m.writer().writeShort(itemId);
			m.writer().writeByte(costType);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Buys an item of the item shop (type 136). */
	public void sendItemAction(short itemId) {
		Message m = new Message(136);
		try {
			m.writer().writeShort(itemId);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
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
