package unnamed;

import javax.microedition.lcdui.Graphics;

/** What an EffectSprite does each frame. This one flies it (its speeds and gravity) down to its groundY, then runs its onLand. */
class EffectBehavior {
	private EffectSprite owner;

	EffectBehavior() {
	}

	EffectBehavior(EffectSprite owner) {
		this.owner = owner;
	}

	public void tick() {
		owner.x += owner.speedX;
		owner.y += owner.speedY;
		owner.speedY += owner.gravity;
		if (owner.speedY > 0 && owner.y >= owner.groundY) {
			owner.y = owner.groundY;
			owner.speedX = owner.speedY = owner.gravity = 0;
			if (owner.onLand != null)
				owner.onLand.perform();
		}
	}

	public void render(Graphics g, int x, int y) {
		ImagePool.getInstance().drawImage(owner.imageId, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
	}
}
