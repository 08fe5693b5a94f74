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
			case 4:
				if (r.readBoolean())
					LoginScreen.setRegistering(LoginScreen.getInstance(), false);
				GameEngine.showMessage(r.readUTF());
				return;
			case (byte) 131: { // a list: the shops to choose from, or an item shop's goods
				byte type = r.readByte(), index = r.readByte();
				short first = r.readShort(), second = r.readShort();
				Vector items = new Vector();
				for (int n = r.readByte(); n > 0; n--) {
					Item item = new Item();
					item.id = r.readShort();
					item.name = r.readUTF();
					item.description = r.readUTF();
					item.prices[0] = r.readInt();
					item.category = r.readByte();
					item.iconIndex = r.readByte();
					items.addElement(item);
				}
				ShopScreen.openShopScreen(type, index, first, second, items);
				return;
			}
			case (byte) 133: { // into a clothes shop: its type, and the choice that stays open while the player is in it
				ShopScreen shop = ShopScreen.getInstance();
				shop.setupShop(r.readByte(), GameMidlet.player);
				ShopScreen.setPreviousScreen(shop, GameEngine.currentScreen);
				shop.selectItem(r.readShort());
				shop.enterShop(GameMidlet.player);
				return;
			}
			case (byte) 135:
				ShopScreen.getInstance().onBought(r.readShort(), r.readInt(), r.readByte());
				return;
			case (byte) 137: // an item bought or refused: gold and fullness now, and what to say
				GameMidlet.player.money[1] = r.readInt();
				GameMidlet.playerStats.fullness = r.readByte();
				GameEngine.showMessage(r.readUTF());
				return;
			case (byte) 138: { // the player's state, after login
				Avatar p = GameMidlet.player;
				for (int i = 0; i < 3; i++)
					p.money[i] = r.readInt();
				GameMidlet.profile.level = r.readByte();
				GameMidlet.playerStats.fullness = r.readByte();
				p.animalId = r.readShort();
				p.gender = r.readByte();
				p.parts.removeAllElements();
				for (int n = r.readByte(); n > 0; n--)
					p.addPart(new ItemPart(r.readShort()));
				p.reloadSpecialItem();
				p.refresh();
				return;
			}
			case (byte) 139:
				ImageBank.readShopItems(r);
				return;
			}
			if (packetListener != null)
				packetListener.handlePacket(m);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
