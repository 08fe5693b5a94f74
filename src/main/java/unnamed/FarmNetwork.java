package unnamed;

import java.io.IOException;

/** The farm's requests; the numbers are in stubs/README.md. */
public final class FarmNetwork {
	private static FarmNetwork instance;

	/** Sends a request of that type whose values are ints. */
	private static void send(int type, int[] values) {
		Message m = new Message(type);
		try {
			for (int i = 0; i < values.length; i++)
				m.writer().writeInt(values[i]);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	public static FarmNetwork getInstance() {
		if (instance == null)
			instance = new FarmNetwork();
		return instance;
	}

	/** Opens the farm: its tables and the inventory come back (50). */
	public void openFarm() {
		send(50, new int[0]);
	}

	/** A farm (53). */
	public void requestFarm(int farmId) {
		send(53, new int[] { farmId });
	}

	/** The price of the next plot (57). */
	public void requestLandPrice(int farmId) {
		send(57, new int[] { farmId });
	}

	/** Plants crop on plot, or clears it (crop -1) (58). */
	public void plant(int farmId, int plot, int crop) {
		send(58, new int[] { farmId, plot, crop });
	}

	/** Harvests (or steals) a plot (59). */
	public void harvest(int farmId, int plot) {
		send(59, new int[] { farmId, plot });
	}

	/** Uses item on a plot or an animal (68; 100 water). */
	public void useItem(int farmId, int target, int item) {
		send(68, new int[] { farmId, target, item });
	}

	/** Takes an animal's eggs or milk (78). */
	public void collectProduct(int farmId, int actorId) {
		send(78, new int[] { farmId, actorId });
	}

	/** Buys quantity of a seed or an item, paying with money[slot] (79). */
	public void buy(int id, int quantity, int slot) {
		send(79, new int[] { id, quantity, slot });
	}

	/** Buys an animal (80). */
	public void buyAnimal(int kind, int slot) {
		send(80, new int[] { kind, slot });
	}

	/** Buys the next plot (81). */
	public void buyLand(int farmId, int slot) {
		send(81, new int[] { farmId, slot });
	}

	/** Sells the harvest (82). */
	public void sellHarvest(int id) {
		send(82, new int[] { id });
	}

	/** Sells an animal (83). */
	public void sellAnimal(int farmId, int actorId) {
		send(83, new int[] { farmId, actorId });
	}

	/** Agrees to the server's question of that kind (86; 0: the next plot). */
	public void confirm(int kind) {
		send(86, new int[] { kind });
	}
}
