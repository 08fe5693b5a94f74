package unnamed;

import java.util.Vector;

/**
 * A plain field holder with no behaviour of its own. Every field is public and set from outside.
 */
public final class ItemData {
	public short typeId;
	public short posX;
	public short posY;
	public short width;
	public short height;
	public short count;
	public String name;
	public String description;
	public int price;
	public byte kind;
	public Vector footprintCells;
	public int premiumPrice;
	/** The picture (ImageBank.frames), and what its cells become: 1 -> 38, 2 -> 67, else 48. */
	public short frameIndex;
	public byte footprintType;
}
