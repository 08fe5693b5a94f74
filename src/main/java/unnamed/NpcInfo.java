package unnamed;

/** An animal kind of the farm's table (56): id is its kind (50 chicken, 51 cow, ...). */
final class NpcInfo {
	byte id;
	String name;
	/** What it gives (eggs, milk) and that product's icon frame. */
	String productName;
	short productIcon;
	int[] prices = new int[2];
	short growMinutes;
}
