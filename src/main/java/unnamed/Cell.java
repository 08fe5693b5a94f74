package unnamed;

/** A cell of the map grid, or an offset in cells. */
public final class Cell {
	public int x;
	public int y;

	public Cell() {
	}

	public Cell(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
