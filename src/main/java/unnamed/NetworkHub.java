/*
 * Keeps one socket to the game server and turns what it reads into calls on the game's screens.
 * connect() replaces any earlier socket and starts a reader thread (run) that fills the queue. The
 * game loop calls processMessages(), which drains the queue through handle(). handle() decodes
 * login, shop and player messages itself, sends types 160 to 189 to handleHome(), and passes the
 * rest to packetListener. The lost flag is shared by the reader thread, send() and
 * processMessages(); once it is set, the next processMessages() returns the player to the login
 * screen.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Image;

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
	/**
	 * Filled by the reader thread and emptied by the game loop; Vector's methods are synchronized,
	 * so the two threads can share it.
	 */
	private final Vector queue = new Vector();
	/** The connection broke (the server closed it, or a read or a send failed); the game loop tells the player. */
	private volatile boolean lost;

	public static NetworkHub getInstance() {
		if (instance == null)
			instance = new NetworkHub();
		return instance;
	}

	public void connect(String host, int port) throws IOException {
		// Closing first sets in to null, so an earlier reader thread fails its input == in check
		// and does not set lost for the new connection.
		close();
		lost = false;
		connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
		in = connection.openDataInputStream();
		out = connection.openDataOutputStream();
		// The new thread takes this connection's in as its input; see run().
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
		in = null;
	}

	/**
	 * Synchronized so that two callers' bytes never interleave. A 5-byte payload goes out as 1 + 4
	 * + 5 = 10 bytes.
	 */
	public synchronized void send(Message m) {
		try {
			byte[] payload = m.payload();
			out.writeByte(m.type);
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure here counts as a lost connection; the player is told at the next
			// processMessages().
			lost = true;
		}
	}

	public void run() {
		// The stream is kept so that, once close() or connect() has replaced in, this thread's
		// failure is not reported as a lost connection.
		DataInputStream input = in;
		try {
			while (true) {
				byte type = input.readByte();
				byte[] payload = new byte[input.readInt()];
				input.readFully(payload);
				queue.addElement(new Message(type, payload));
			}
		} catch (IOException e) {
			lost = input == in; // not when close() ended it
		}
	}

	public void processMessages() {
		// lost is read before draining, so messages that arrived before the break are handled
		// first. A break flagged during the drain waits for the next call.
		boolean broken = lost;
		while (!queue.isEmpty()) {
			Message m = (Message) queue.elementAt(0);
			queue.removeElementAt(0);
			handle(m);
		}
		if (broken) { // back to the login screen's server list, to log in again
			lost = false;
			close();
			GameEngine.closeMenu();
			LoginScreen.getInstance().show();
			GameEngine.showMessage("Mất kết nối với máy chủ.");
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
			// The cast is needed because the switch is on a byte: 131 as a byte is -125. The same
			// holds for the other cases above 127.
			case (byte) 131: { // a list: the shops to choose from, or an item shop's goods
				byte type = r.readByte(), index = r.readByte();
				short first = r.readShort(), second = r.readShort();
				Vector items = new Vector();
				// The count is a signed byte: a value above 127 reads as negative, and the loop
				// then runs zero times.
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
				GameMidlet.player.setGold(r.readInt());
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
				// The old parts are cleared first so that a repeated 138 replaces the look instead
				// of adding to it.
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
			// & 0xff maps the signed type back to 0..255; for example, byte -96 becomes 160 and
			// goes to handleHome().
			if ((m.type & 0xff) >= 160 && (m.type & 0xff) < 190) {
				handleHome(m.type & 0xff, r);
				return;
			}
			if (packetListener != null)
				packetListener.handlePacket(m);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The home's answers (types 160-173, stubs/README.md), handed to HomeEditor and the lists it reads. */
	private void handleHome(int type, DataInputStream r) throws IOException {
		HomeEditor home = HomeEditor.getInstance();
		switch (type) {
		case 160:
			home.onNetResult(0, r.readByte(), r.readShort(), null);
			return;
		case 161: {
			int threshold = r.readShort();
			// On a byte-array stream, available() is the rest of the payload, so every byte after
			// the short is the image.
			byte[] png = new byte[r.available()];
			r.readFully(png);
			home.saveTileMap(png, threshold);
			return;
		}
		case 162: {
			ItemInfo[] types = new ItemInfo[r.readByte()];
			for (int i = 0; i < types.length; i++) {
				types[i] = new ItemInfo();
				types[i].name = r.readUTF();
				types[i].price = r.readInt();
				types[i].premiumPrice = r.readInt();
			}
			home.setItemTypes(types);
			return;
		}
		case 163: {
			byte mode = r.readByte();
			int owner = r.readInt();
			byte width = r.readByte();
			short[] tiles = new short[r.readShort()];
			for (int i = 0; i < tiles.length; i++)
				tiles[i] = r.readShort();
			Vector items = new Vector(), avatars = readAvatars(r, true);
			for (int n = r.readByte(); n > 0; n--)
				items.addElement(new PlacedItem(r.readShort(), r.readShort(), r.readShort(), r.readByte()));
			home.setupMap(mode, owner, tiles, width, items, avatars);
			HomeEditor.applySpawn(home);
			GameConfig.exitCommand = new MenuItem("Thoát", new ExitAction(home));
			home.refresh();
			return;
		}
		case 164:
			home.selectRoom(r.readByte());
			GameEngine.hideLoading();
			return;
		case 165:
			home.onDialogResult(r.readShort(), r.readUTF());
			return;
		case 166:
			home.addItem(new PlacedItem(r.readShort(), r.readShort(), r.readShort(), r.readByte()));
			return;
		case 167:
			// Only the id and two byte coordinates are sent for a removal; the rotation is fixed
			// at 0.
			home.removeItem(new PlacedItem(r.readShort(), r.readByte(), r.readByte(), (byte) 0));
			return;
		case 168:
			GameConfig.removeCharacter(GameConfig.findCharacter(r.readInt()));
			GameEngine.hideLoading();
			return;
		case 169:
			FriendList.friends = readAvatars(r, false);
			GameEngine.hideLoading();
			// A friend list that arrives while FriendList.state is 2 also resets the state to 0
			// and opens the visitors list.
			if (FriendList.state == 2) {
				FriendList.state = 0;
				home.showVisitors();
			}
			return;
		case 170: {
			Vector areas = new Vector();
			for (int n = r.readByte(); n > 0; n--) {
				Avatar a = new Avatar();
				a.id = r.readInt();
				a.area = r.readByte();
				areas.addElement(a);
			}
			home.onNetResult(1, 0, (short) 0, areas);
			return;
		}
		case 171:
			GameEngine.hideLoading();
			GameEngine.showMessage(r.readUTF());
			return;
		case 172: {
			FrameData[] frames = new FrameData[r.readByte()];
			for (int i = 0; i < frames.length; i++) {
				FrameData f = frames[i] = new FrameData();
				// A frame's index is its position in the message.
				f.index = (short) i;
				f.imageIndex = r.readByte();
				f.x = r.readShort();
				f.y = r.readShort();
				f.width = r.readShort();
				f.height = r.readShort();
			}
			ResourceLoader.open("/home.av");
			// The server gives only the count; the images themselves come from the home.av archive
			// under the names f0, f1, and so on.
			Image[] images = new Image[r.readByte()];
			for (int i = 0; i < images.length; i++)
				images[i] = ResourceLoader.getImage("f" + i);
			ResourceLoader.close();
			Vector items = new Vector();
			for (int n = r.readByte(); n > 0; n--) {
				ItemData d = new ItemData();
				d.typeId = r.readShort();
				d.name = r.readUTF();
				d.price = r.readInt();
				d.premiumPrice = r.readInt();
				d.kind = r.readByte();
				d.footprintType = r.readByte();
				d.frameIndex = r.readByte();
				d.posX = r.readShort();
				d.posY = r.readShort();
				d.footprintCells = new Vector();
				for (int c = r.readByte(); c > 0; c--)
					d.footprintCells.addElement(new Cell(r.readByte(), r.readByte()));
				items.addElement(d);
			}
			// The three tables are replaced only after the whole message has been read, so a read
			// that throws leaves the previous tables in place.
			ImageBank.frames = frames;
			ImageBank.furnitureImages = images;
			ImageBank.items = items;
			return;
		}
		case 173: {
			Avatar a = GameConfig.findCharacter(r.readInt());
			if (a != null)
				Overlay.show(a, r.readUTF());
			return;
		}
		}
	}

	/** Avatars: a count, then id, name, and either the place in the room (x, y) or the home's area. */
	private static Vector readAvatars(DataInputStream r, boolean inRoom) throws IOException {
		// The 163 room message reads positions (inRoom true); the 169 friend list reads areas
		// instead.
		Vector v = new Vector();
		for (int n = r.readByte(); n > 0; n--) {
			Avatar a = new Avatar();
			a.id = r.readInt();
			a.name = r.readUTF();
			if (inRoom) {
				a.x = r.readShort();
				a.y = r.readShort();
			} else
				a.area = r.readByte();
			v.addElement(a);
		}
		return v;
	}
}
