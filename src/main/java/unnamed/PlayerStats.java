package unnamed;

/** The player's needs (GameMidlet.playerStats): fullness 0..100, which food raises. */
public final class PlayerStats {
	public int fullness;
}
