package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import main.GameMidlet;

/** The game's record stores: reading one back, keeping the server list, and clearing them all; the avatar shops' items. */
public final class ImageBank {
	/** The home's furniture: its catalogue (ItemData), the frames of its pictures, and the pictures (/home.av). */
	public static Vector items = new Vector();
	public static FrameData[] frames = new FrameData[0];
	public static Image[] furnitureImages = new Image[0];

	/** The furniture piece of that type id. */
	public static ItemData getItem(int typeId) {
		// Returns null when no piece has that type id.
		for (int i = 0; i < items.size(); i++)
			if (((ItemData) items.elementAt(i)).typeId == typeId)
				return (ItemData) items.elementAt(i);
		return null;
	}

	/** The avatar shops' items, as the server sends them (type 139). */
	public static ShopItem[] shopItems = new ShopItem[0];
	/** Icons of the item shop's goods (/shop.av), by Item.iconIndex. */
	public static Sprite[] images;

	/**
	 * This overload takes a short and searches the shop items. An int argument picks the furniture
	 * lookup above instead.
	 */
	public static ShopItem getItem(short id) {
		for (int i = 0; i < shopItems.length; i++)
			if (shopItems[i].id == id)
				return shopItems[i];
		return null;
	}

	public static ItemBase getBase(int index) {
		// The cast holds only for items read with parent -1; any other index throws
		// ClassCastException.
		return (ItemBase) shopItems[index];
	}

	public static String getName(ShopItem item) {
		return item.name;
	}

	/** The part among parts whose item takes that slot, or null. */
	public static ItemPart findPart(int slot, Vector parts) {
		for (int i = 0; i < parts.size(); i++) {
			ShopItem item = getItem(((ItemPart) parts.elementAt(i)).itemId);
			if (item != null && item.slot == slot)
				return (ItemPart) parts.elementAt(i);
		}
		return null;
	}

	/** Reads the shop items (message 139). */
	public static void readShopItems(DataInputStream in) throws IOException {
		shopItems = new ShopItem[in.readShort()];
		for (int i = 0; i < shopItems.length; i++) {
			short id = in.readShort(), parent = in.readShort();
			// Parent -1 marks a base item, whose name is followed by gender and level.
			ShopItem item = shopItems[i] = parent == -1 ? new ItemBase() : new ShopItem();
			item.id = id;
			item.parentIndex = parent;
			item.shopType = in.readByte();
			item.slot = in.readByte();
			// Wire order per item: id, parent, shop type, slot, two int prices, name, and then
			// gender and level for base items only.
			item.prices[0] = in.readInt();
			item.prices[1] = in.readInt();
			item.name = in.readUTF();
			if (parent == -1) {
				((ItemBase) item).gender = in.readByte();
				((ItemBase) item).level = in.readByte();
			}
		}
	}

	public static DataInputStream openRecord(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				// Only record 1 is read, since RandomUtil.saveRecord leaves one record per store.
				// The bytes are already in memory, so closing the store does not affect the stream
				// returned.
				byte[] data = store.getRecord(1);
				return new DataInputStream(new ByteArrayInputStream(data));
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			// Null when the store is missing or reading it fails.
			return null;
		}
	}

	/** Deletes every record store this game wrote. */
	public static void clearRecord() {
		String[] names = RecordStore.listRecordStores();
		// listRecordStores returns null when the MIDlet has no stores, hence the null check in the
		// condition.
		for (int i = 0; names != null && i < names.length; i++) {
			try {
				// A failed delete does not stop the stores after it.
				RecordStore.deleteRecordStore(names[i]);
			} catch (Exception e) {
			}
		}
	}

	/** Keeps the server list just fetched in the record store "avsrv", for the next start (GameFlow.init). */
	public static void saveServerList() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// Format: a count byte, then per server its address count, its name, and per address a
			// label, host and port. serverNames[i] holds the name at 0 and one label per address,
			// so it is one longer than addresses[i].
			out.writeByte(GameMidlet.serverNames.length);
			for (int i = 0; i < GameMidlet.serverNames.length; i++) {
				out.writeByte(GameMidlet.addresses[i].length);
				out.writeUTF(GameMidlet.serverNames[i][0]);
				for (int j = 0; j < GameMidlet.addresses[i].length; j++) {
					out.writeUTF(GameMidlet.serverNames[i][j + 1]);
					out.writeUTF(GameMidlet.addresses[i][j]);
					out.writeInt(GameMidlet.ports[i][j]);
				}
			}
		} catch (Exception e) {
		}
		RandomUtil.saveRecord("avsrv", bytes.toByteArray());
	}
}
