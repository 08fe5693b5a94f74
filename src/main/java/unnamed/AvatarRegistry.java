package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/** The players whose farms can be visited, as the server lists them (84 asks, 85 answers). */
public final class AvatarRegistry {
	private static AvatarRegistry instance;
	Vector avatars = new Vector();
	private Action onList;

	public static AvatarRegistry getInstance() {
		if (instance == null)
			instance = new AvatarRegistry();
		return instance;
	}

	/** Asks for the list; done runs when it comes. */
	public void refresh(Action done) {
		onList = done;
		NetworkHub.getInstance().send(new Message(84));
	}

	/** The list (85): count, then each player's id and name (UTF-8 bytes, read when needed). */
	void onList(DataInputStream r) throws IOException {
		avatars.removeAllElements();
		for (int n = r.readByte(); n > 0; n--) {
			Avatar a = new Avatar();
			a.id = r.readInt();
			a.name = null;
			a.nameData = new byte[r.readUnsignedShort()];
			r.readFully(a.nameData);
			avatars.addElement(a);
		}
		if (onList != null)
			onList.perform();
	}

	public static Avatar find(int id) {
		Vector v = getInstance().avatars;
		for (int i = 0; i < v.size(); i++)
			if (((Avatar) v.elementAt(i)).id == id)
				return (Avatar) v.elementAt(i);
		return null;
	}
}
