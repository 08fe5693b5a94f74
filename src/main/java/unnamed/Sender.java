package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/** The home's requests: message type 150, a request code (byte), then its ints and its text (stubs/README.md). */
public final class Sender {
	static final Sender instance = new Sender();

	public void request(byte code) {
		send(code, new int[0], null);
	}

	/** Each request goes out whole when it is made: nothing waits to be flushed. */
	public void flush() {
	}

	/** A piece moved (or turned) from cell oldX, oldY to x, y. */
	public void sendItemPosition(short itemId, int oldX, int oldY, int x, int y, byte rotation) {
		send(8, new int[] { itemId, oldX, oldY, x, y, rotation }, null);
	}

	/** Asks a list again: 1 the areas of the friends. */
	public void requestList(int kind) {
		send(12, new int[] { kind }, null);
	}

	public void send(int code, int[] values, String text) {
		Message m = new Message(150);
		DataOutputStream out = m.writer();
		try {
			out.writeByte(code);
			for (int i = 0; i < values.length; i++)
				out.writeInt(values[i]);
			if (text != null)
				out.writeUTF(text);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}
}
