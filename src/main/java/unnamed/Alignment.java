package unnamed;

/** The ways an entity faces. */
public final class Alignment {
	public static final int RIGHT = 0;
	public static final int LEFT = 1;
}
