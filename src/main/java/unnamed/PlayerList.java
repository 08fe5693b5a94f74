package unnamed;

import main.GameMidlet;

/** The players shown on the map; the hub shows only the player. */
public final class PlayerList {
	private static PlayerList instance;

	public static PlayerList getInstance() {
		if (instance == null)
			instance = new PlayerList();
		return instance;
	}

	/** Redoes the look of that player after it changed. */
	public void refresh(int userId) {
		if (userId == GameMidlet.player.id)
			GameMidlet.player.refresh();
	}
}
