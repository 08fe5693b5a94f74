package unnamed;

/** A thrown grain landed: it lies there (an ImageEffectNode) until eaten, and the chicken's food goes down by one. */
final class FeedLandAction implements Action {
	private final FarmScreen screen;
	private final EffectSprite grain;

	FeedLandAction(FarmScreen screen, EffectSprite grain) {
		this.screen = screen;
		this.grain = grain;
	}

	public final void perform() {
		FarmScreen.feeds.removeElement(grain);
		grain.remainingLife = grain.lifetime = 40;
		grain.behavior = new ImageEffectNode(ImagePool.getInstance(), grain, grain.x, grain.y);
		Actor chicken = GameConfig.selectedActor;
		for (int i = 0; chicken == null && i < FarmScreen.animals.size(); i++)
			if (((Actor) FarmScreen.animals.elementAt(i)).kind == 50)
				chicken = (Actor) FarmScreen.animals.elementAt(i);
		if (chicken != null)
			FarmScreen.useFood(0, chicken.id);
	}
}
