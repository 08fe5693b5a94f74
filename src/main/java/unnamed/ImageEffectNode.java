/*
 * Draws an effect sprite's image at the point where it spawned, whatever position render() is
 * given. Each tick it counts down the sprite's remaining life and removes the sprite from
 * GameConfig.effects once it reaches zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ImageEffectNode extends EffectBehavior
{

    private final EffectSprite owner;

    private final int spawnX;

    private final int spawnY;

    ImageEffectNode(ImagePool bank, EffectSprite ownerRef, int i, int j)
    {
        owner = ownerRef;
        spawnX = i;
        spawnY = j;
    }

    public final void render(Graphics g, int i, int j)
    {
        ImagePool.getInstance().drawImage(owner.imageId, spawnX, spawnY, 0, 3, g);
    }

    public final void tick()
    {
        owner.remainingLife--;
        if(owner.remainingLife <= 0)
            GameConfig.effects.removeElement(owner);
    }
}
