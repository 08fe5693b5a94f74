package unnamed;

/** The player's friends: asks the server for the list (message type 153; the answer fills FriendList.friends). */
public final class Contacts {
	private static Contacts instance;

	public static Contacts getInstance() {
		if (instance == null)
			instance = new Contacts();
		return instance;
	}

	public void requestFriends() {
		NetworkHub.getInstance().send(new Message(153));
	}
}
