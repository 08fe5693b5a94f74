package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** An animal of the farm (kind 50 chicken, 51 cow, 52, 53), with its health, hunger, diseases and products. */
class Actor extends Entity {
	/** Flags of the farm's animals as a whole, cleared when the farm is reset. */
	static boolean[] flags = new boolean[4];
	int id;
	byte kind;
	int health;
	boolean hungry;
	boolean[] diseases = new boolean[2];
	/** Seconds of age, the growth stage (0..2) it gives, and the products waiting (eggs, milk). */
	int age;
	int growStage;
	int productCount;
	Tooltip bubble;

	/**
	 * Linear search by id; null when no actor matches.
	 */
	static Actor find(Vector v, int id) {
		for (int i = 0; i < v.size(); i++)
			if (((Actor) v.elementAt(i)).id == id)
				return (Actor) v.elementAt(i);
		return null;
	}

	/** Medicine given: the sickness bubble goes. */
	void cure() {
		bubble = null;
	}

	public void paint(Graphics g) {
		// The sprite rows are indexed by kind minus 50, so kind 50 takes row 0. Until FarmScreen
		// has loaded them, nothing is drawn.
		Sprite[] s = FarmScreen.animalSprites == null ? null : FarmScreen.animalSprites[kind - 50];
		if (s != null && s[growStage] != null)
			s[growStage].paintFrame(0, x, y, direction == Alignment.LEFT ? 2 : 0, Graphics.HCENTER | Graphics.BOTTOM, g);
		// When tick() returns true the bubble is dropped and is not painted this frame.
		if (bubble != null && bubble.tick())
			bubble = null;
		if (bubble != null)
			bubble.paint(g);
	}
}
