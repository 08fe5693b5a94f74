package unnamed;

/** Something placed on the map: its position in map pixels and the way it faces. */
public class Entity {
	public int x;
	public int y;
	public int direction;
}
