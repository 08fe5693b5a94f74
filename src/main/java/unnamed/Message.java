package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/** One network message: a type and a payload, read with reader() or written with writer(). */
public final class Message {
	public final byte type;
	private byte[] payload;
	private DataInputStream in;
	private ByteArrayOutputStream bytes;
	private DataOutputStream out;

	/** A message to send. */
	public Message(int type) {
		this.type = (byte) type;
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
	}

	/** A message received. */
	public Message(byte type, byte[] payload) {
		this.type = type;
		this.payload = payload;
	}

	public DataInputStream reader() {
		if (in == null)
			in = new DataInputStream(new ByteArrayInputStream(payload));
		return in;
	}

	public DataOutputStream writer() {
		return out;
	}

	public byte[] payload() {
		return payload != null ? payload : bytes.toByteArray();
	}
}
