package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/** The farm's requests; the numbers are in stubs/README.md. */
public final class FarmNetwork {
	private static FarmNetwork instance;

	public static FarmNetwork getInstance() {
		if (instance == null)
			instance = new FarmNetwork();
		return instance;
	}

	/** Opens the farm: its tables and the inventory come back (50). */
	public void openFarm() {
		Message m = new Message(50);
		NetworkHub.getInstance().send(m);
	}

	/** A farm (53). */
	public void requestFarm(int farmId) {
		Message m = new Message(53);
		DataOutputStream w = m.writer();
		try {
			w.writeInt(farmId);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** The price of the next plot (57). */
	public void requestLandPrice(int farmId) {
		Message m = new Message(57);
		DataOutputStream w = m.writer();
		try {
			w.writeInt(farmId);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Plants crop on plot, or clears it (crop -1) (58). */
	public void plant(int farmId, int plot, int crop) {
		Message m = new Message(58);
		DataOutputStream w = m.writer();
		try {
			w.writeInt(farmId);
			w.writeInt(plot);
			w.writeInt(crop);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Harvests (or steals) a plot (59). */
	public void harvest(int farmId, int plot) {
		Message m = new Message(59);
		DataOutputStream w = m.writer();
		try {
			w.writeInt(farmId);
			w.writeInt(plot);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Uses item on a plot or an animal (68; 100 water). */
	public void useItem(int farmId, int target, int item) {
		Message m = new Message(68);
		DataOutputStream w = m.writer();
		try {
			w.writeInt(farmId);
			w.writeInt(target);
			w.writeInt(item);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Takes an animal's eggs or milk (78). */
	public void collectProduct(int farmId, int actorId) {
		Message m = new Message(78);
		DataOutputStream w = m.writer();
		try {
			w.writeInt(farmId);
			w.writeInt(actorId);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Buys quantity of a seed or an item, paying with money[slot] (79). */
	public void buy(int id, int quantity, int slot) {
		Message m = new Message(79);
		DataOutputStream w = m.writer();
		try {
			w.writeInt(id);
			w.writeInt(quantity);
			w.writeInt(slot);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Buys an animal (80). */
	public void buyAnimal(int kind, int slot) {
		Message m = new Message(80);
		DataOutputStream w = m.writer();
		try {
			w.writeInt(kind);
			w.writeInt(slot);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Buys the next plot (81). */
	public void buyLand(int farmId, int slot) {
		Message m = new Message(81);
		DataOutputStream w = m.writer();
		try {
			w.writeInt(farmId);
			w.writeInt(slot);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Sells the harvest (82). */
	public void sellHarvest(int id) {
		Message m = new Message(82);
		DataOutputStream w = m.writer();
		try {
			w.writeInt(id);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Sells an animal (83). */
	public void sellAnimal(int farmId, int actorId) {
		Message m = new Message(83);
		DataOutputStream w = m.writer();
		try {
			w.writeInt(farmId);
			w.writeInt(actorId);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}

	/** Agrees to the server's question of that kind (86; 0: the next plot). */
	public void confirm(int kind) {
		Message m = new Message(86);
		DataOutputStream w = m.writer();
		try {
			w.writeInt(kind);
		} catch (IOException e) {
		}
		NetworkHub.getInstance().send(m);
	}
}
