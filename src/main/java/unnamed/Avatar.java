package unnamed;

/** A player's character. */
public class Avatar extends Entity {
	public int id;
	public String name = "";
	/** The area of the avatar's home (-1 unknown), what it is doing, and where it stood when the room was set up. */
	public byte area = -1;
	public int action;
	public int startX;
	public int startY;

	/** Each frame in the home; the avatar has no animation of its own here. */
	public void update() {
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** Redraws the avatar's look (the shop's clothes); nothing to redo for the home. */
	public void refresh() {
	}
}
