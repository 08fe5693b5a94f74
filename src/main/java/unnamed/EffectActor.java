package unnamed;

/** The farm's dog (kind 53), by the gate. */
final class EffectActor extends Actor {
	static int effectCount;

	EffectActor(int index) {
		x = 192;
		y = 300;
	}
}
