package unnamed;

/** A frame cut from one of the game's images: which image, and the rectangle in it. */
public final class FrameData {
	public short index;
	public short imageIndex;
	public short x;
	public short y;
	public short width;
	public short height;
}
