package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import main.GameEngine;
import main.GameMidlet;

/**
 * The one connection to the game server. A message on the wire is its type (byte), its length (int) and its
 * payload. A thread reads them into a queue; the game loop hands each to handle().
 */
public final class NetworkHub implements Runnable {
	private static NetworkHub instance;
	public PacketListener packetListener;
	private StreamConnection connection;
	private DataInputStream in;
	private DataOutputStream out;
	private final Vector queue = new Vector();

	public static NetworkHub getInstance() {
		if (instance == null)
			instance = new NetworkHub();
		return instance;
	}

	public void connect(String host, int port) throws IOException {
		close();
		connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
		in = connection.openDataInputStream();
		out = connection.openDataOutputStream();
		new Thread(this).start();
	}

	public void close() {
		try {
			if (connection != null) {
				in.close();
				out.close();
				connection.close();
			}
		} catch (IOException e) {
		}
		connection = null;
	}

	public synchronized void send(Message m) {
		try {
			byte[] payload = m.payload();
			out.writeByte(m.type);
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void run() {
		DataInputStream input = in;
		try {
			while (true) {
				byte type = input.readByte();
				byte[] payload = new byte[input.readInt()];
				input.readFully(payload);
				queue.addElement(new Message(type, payload));
			}
		} catch (IOException e) {
		}
	}

	public void processMessages() {
		while (!queue.isEmpty()) {
			Message m = (Message) queue.elementAt(0);
			queue.removeElementAt(0);
			handle(m);
		}
	}

	/** The hub's own messages (login, register); the others go to the packet listener. */
	void handle(Message m) {
		try {
			DataInputStream r = m.reader();
			switch (m.type) {
			case 1:
				GameMidlet.player.id = r.readInt();
				GameMidlet.player.name = r.readUTF();
				GameEngine.hideWaiting();
				MenuScreen.getInstance().show();
				return;
			case 2:
				GameEngine.showMessage(r.readUTF());
				return;
			case 85:
				AvatarRegistry.getInstance().onList(r);
				return;
			case 4:
				if (r.readBoolean())
					LoginScreen.setRegistering(LoginScreen.getInstance(), false);
				GameEngine.showMessage(r.readUTF());
				return;
			}
			if (packetListener != null)
				packetListener.handlePacket(m);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
