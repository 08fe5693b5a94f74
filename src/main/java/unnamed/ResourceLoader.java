package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Reads the game's archives of named images (.av): a short count, then for each image its name
 * (UTF), its length (int) and its PNG bytes. One archive is open at a time.
 */
public final class ResourceLoader {
	private static Hashtable entries = new Hashtable();

	public static void open(String path) {
		entries.clear();
		try {
			DataInputStream in = new DataInputStream(ResourceLoader.class.getResourceAsStream(path));
			for (int n = in.readShort(); n > 0; n--) {
				String name = in.readUTF();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				entries.put(name, data);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Image getImage(String name) {
		byte[] data = (byte[]) entries.get(name);
		return Image.createImage(data, 0, data.length);
	}

	public static void close() {
		entries.clear();
	}
}
