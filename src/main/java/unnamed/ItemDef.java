package unnamed;

/** A crop of the farm's table (56); its id is its index there. */
final class ItemDef {
	byte category;
	String name;
	String lowerName;
	byte[] levels;
	/** The frame of its icon, and its image. */
	short icon;
	short imageId;
	int[] prices = new int[2];
	short growMinutes;
	/** Minutes a ripe crop keeps before it withers (the table does not give it). */
	short witherMinutes = 24 * 60;
	short yield;
	/** The frames of its stages 0..5, withered (6) and cut (7). */
	short[] stageFrames;
}
