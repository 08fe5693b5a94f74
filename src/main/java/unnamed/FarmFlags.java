package unnamed;

/** The farm's state flags: stealing on another's farm, its steals held back while delay lasts, the farm loaded. */
final class FarmFlags {
	static boolean stealing;
	static int delay;
	static boolean loaded;
}
