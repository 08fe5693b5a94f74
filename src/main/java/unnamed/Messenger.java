package unnamed;

import java.io.IOException;

/** Chat (message type 151: text) and commands (152: command byte, int value) to the room the player is in. */
public final class Messenger {
	private static Messenger instance;

	public static Messenger getInstance() {
		if (instance == null)
			instance = new Messenger();
		return instance;
	}

	public void sendChat(String text) {
		Message m = new Message(151);
		try {
			m.writer().writeUTF(text);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** 21: leave the room. */
	public void sendCommand(int command, int value) {
		Message m = new Message(152);
		try {
			m.writer().writeByte(command);
			m.writer().writeInt(value);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}
}
