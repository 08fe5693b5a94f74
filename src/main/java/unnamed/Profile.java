package unnamed;

/** The player's standing (GameMidlet.profile): the level the shops check. */
public final class Profile {
	public int level;
}
