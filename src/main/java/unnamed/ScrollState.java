package unnamed;

/** The scrolled list of a screen: where it lies, its rows, and how far it is scrolled (offset). */
public final class ScrollState {
	public static int offset;
	private int x;
	private int y;
	private int rowHeight;
	private int width;
	private int height;
	private int contentHeight;

	public void setViewport(int x, int y, int rowWidth, int rowHeight, int width, int contentHeight, int barX,
			int height, int rowCount) {
		this.x = x;
		this.y = y;
		this.rowHeight = rowHeight;
		this.width = width;
		this.contentHeight = contentHeight;
		this.height = height;
		offset = 0;
	}

	/** Scrolls so that the row is in the middle of the view, as far as the list goes. */
	public void scrollTo(int row) {
		offset = Math.max(0, Math.min(row * rowHeight - height / 2 + rowHeight / 2, contentHeight - height));
	}

	/** The row under a point, or -1 outside the list. */
	public int rowAt(int px, int py) {
		if (rowHeight == 0 || px < x || px >= x + width || py < y || py >= y + height)
			return -1;
		return (py - y + offset) / rowHeight;
	}
}
