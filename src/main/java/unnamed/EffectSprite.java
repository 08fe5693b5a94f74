package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An entity whose tick and render are delegated entirely to behavior. Swapping behavior changes
 * what it does.
 */
public final class EffectSprite extends Entity
{

    public EffectBehavior behavior = new EffectBehavior(this);

    public int speed = 0;

    public int ticks;

    public int imageId;

    public int frame;

    public int lifetime;

    public int remainingLife;

    /** The flight of a thrown one: speeds, gravity (and the one it started with), where it lands, what then. */
    public int speedX;
    public int speedY;
    public int gravity;
    public int baseGravity;
    public int groundY;
    public Action onLand;

    public EffectSprite()
    {
    }

    /**
     * Sets the entity position.
     */
    public EffectSprite(int i, int j)
    {
        x = i;
        y = j;
    }

    public final void tick()
    {
        behavior.tick();
    }

    public final void render(Graphics g)
    {
        behavior.render(g, x, y);
    }
}
