package unnamed;

/** A player's character. */
public class Avatar extends Entity {
	public int id;
	public String name = "";
}
