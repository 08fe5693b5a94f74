package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EffectSprite extends Entity
{

    public EffectBehavior behavior;

    public int speed = 0;

    public int ticks;

    public int imageId;

    public int frame;

    public int lifetime;

    public int remainingLife;

    public EffectSprite()
    {
    }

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
