/*
 * Shows a popup anchored to the bottom of the screen. It holds wrapped message text, an optional
 * button strip that can cycle through a list of options, an optional spinning busy sprite and an
 * optional timeout that fires on its own. open() stores the text, command and options and calls
 * layout(), which sizes the box from the wrapped lines; setBusy() recomputes the height from those
 * lines, so it needs layout() to have run first. update() turns keys 4/6 and taps in the strip
 * into option cycling, which copies the shown option's action into the command, and calls choose()
 * when the label is tapped.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;

public final class BusyOptionPopup extends Popup
{

    /**
     * Start of the timeout in tenths of a second since the epoch; -1 means no timeout is running.
     */
    private long openTime;

    /**
     * Timeout length in tenths of a second, set only by resetTimeout().
     */
    private long timeout;

    /**
     * Text wrapped by layout(); it stays null until layout() first runs, so setBusy() and paint()
     * need open() to be called first.
     */
    private Vector lines;

    private String text;

    private Vector options;

    private boolean busy;

    private int animFrame;

    private int width;

    private int height;

    private int x;

    private int y;

    private int optionCount;

    private int lineHeight;

    /**
     * Height below the text block taken by the button strip and the busy sprite; the text is
     * centered in height minus this.
     */
    private int extraHeight;

    private int optionIndex;

    public static Sprite busyImage;

    public BusyOptionPopup()
    {
        text = "";
        options = new Vector();
        optionIndex = 0;
        busy = false;
        animFrame = 0;
        optionCount = 0;
        openTime = -1L;
        lineHeight = GameEngine.messageFont.getHeight();
    }

    /**
     * Passing options makes the popup share that Vector and gives the command the first option's
     * action at once, so non-null options need a non-null command and at least one element.
     * Without options the popup's own Vector is emptied. The timeout is cleared, so resetTimeout()
     * must follow open() to arm it.
     */
    public final void open(String newText, MenuItem newCommand, Vector options)
    {
        busy = false;
        text = newText;
        command = newCommand;
        optionIndex = 0;
        if(options != null)
        {
            this.options = options;
            newCommand.action = ((MenuItem)options.elementAt(optionIndex)).action;
        } else
        {
            this.options.removeAllElements();
        }
        optionCount = this.options.size();
        animFrame = 0;
        openTime = -1L;
        layout();
    }

    /**
     * Both values are in tenths of a second: resetTimeout(3) gives timeout 30, and update() fires
     * once more than 30 tenths have passed since this call.
     */
    public final void resetTimeout(int second)
    {
        timeout = second * 10;
        openTime = System.currentTimeMillis() / 100L;
    }

    public final void layout()
    {
        // The width leaves an 80 px margin, 40 px below a 200 px screen and 20 px at 128 px or
        // less; for example 240 gives 160, 176 gives 136 and 128 gives 108.
        width = GameEngine.screenWidth - 80;
        if(GameEngine.screenWidth < 200)
        {
            width = GameEngine.screenWidth - 40;
            if(GameEngine.screenWidth <= 128)
                width = GameEngine.screenWidth - 20;
        }
        // Text wraps 8 px inside each side of the box.
        lines = GameEngine.messageFont.splitLines(text, width - 16);
        height = lines.size() * lineHeight + 20;
        extraHeight = 0;
        if(command != null)
        {
            height += BaseScreen.buttonHeight + 15 * ScreenScale.scale;
            extraHeight += BaseScreen.buttonHeight + 15 * ScreenScale.scale;
        }
        // The box is never shorter than three button heights plus the scale gap, even for a single
        // line of text.
        if(height < BaseScreen.buttonHeight * 3 + 15 * (ScreenScale.scale - 1))
            height = BaseScreen.buttonHeight * 3 + 15 * (ScreenScale.scale - 1);
        x = GameEngine.centerX - width / 2;
        // The bottom edge of the popup sits on the top of the command bar.
        y = GameEngine.screenHeight - BaseScreen.commandBarHeight - height;
    }

    /**
     * Rebuilds the height from the already wrapped lines instead of calling layout(), so the width
     * stays the same. Busy mode adds 25*scale+4 px for the spinner to both height and extraHeight,
     * which pushes the text block upward.
     */
    public final void setBusy(boolean isBusy)
    {
        busy = isBusy;
        extraHeight = command != null ? BaseScreen.buttonHeight + 15 * ScreenScale.scale : 0;
        height = lines.size() * lineHeight + 20 + extraHeight;
        if(busy)
        {
            height += 25 * ScreenScale.scale + 4;
            extraHeight += 25 * ScreenScale.scale + 4;
        }
        if(height < BaseScreen.buttonHeight * 3 + 15 * (ScreenScale.scale - 1))
            height = BaseScreen.buttonHeight * 3 + 15 * (ScreenScale.scale - 1);
        y = GameEngine.screenHeight - BaseScreen.commandBarHeight - height;
    }

    public final void paint(Graphics g)
    {
        GameEngine.painter.drawBox(g, x, y, width, height, FrameList.borderColors[0], FrameList.borderColors[1], 0);
        if(command != null)
            FrameList.fillRect(x + 1, y + height - (BaseScreen.buttonHeight + 15 * ScreenScale.scale - 4), width - 2, BaseScreen.buttonHeight, 0xecfbe9, g);
        if(busy)
        {
            // The busy sprite has eight frames, and each paint call advances one.
            if(animFrame >= 8)
                animFrame = 0;
            // The spinner is centered vertically in the gap between the bottom of the text block
            // and the bottom of the popup.
            busyImage.paintFrame(animFrame++, x + width / 2, y + 4 + (height - extraHeight) / 2 + lines.size() * GameEngine.messageFont.getHeight() / 2 + (height - (4 + (height - extraHeight) / 2 + lines.size() * GameEngine.messageFont.getHeight() / 2)) / 2, 0, 3, g);
        }
        if(optionCount > 0)
        {
            MenuItem option = (MenuItem)options.elementAt(optionIndex);
            GameEngine.font.drawString(g, option.label, GameEngine.centerX, y + height - (BaseScreen.buttonHeight + 15 * ScreenScale.scale - 4) + BaseScreen.buttonHeight / 2 - GameEngine.font.getHeight() / 2, 2);
            if(optionCount > 1)
            {
                // On pointer devices the arrows spread a third of the popup width further apart,
                // which leaves room to tap on each side.
                int w = GameEngine.font.getWidth(option.label) + (GameEngine.canvas.hasPointerEvents() ? width / 3 : 0);
                FrameList.drawArrows(g, 0, GameEngine.centerX - w / 2 - 11, y + height - (BaseScreen.buttonHeight + 15 * ScreenScale.scale - 4) + BaseScreen.buttonHeight / 2 - 3 * ScreenScale.scale, w + 17);
            }
        } else
        if(command != null)
            GameEngine.font.drawString(g, command.label, GameEngine.centerX, y + height - (BaseScreen.buttonHeight + 15 * ScreenScale.scale - 4) + BaseScreen.buttonHeight / 2 - GameEngine.font.getHeight() / 2, 2);
        // Lines are centered as a block in the area above extraHeight.
        for(int i = 0; i < lines.size(); i++)
            GameEngine.messageFont.drawString(g, (String)lines.elementAt(i), GameEngine.centerX, y + 4 + (height - extraHeight) / 2 - lines.size() * GameEngine.messageFont.getHeight() / 2 + i * GameEngine.messageFont.getHeight(), 2);

    }

    /**
     * Wraps at both ends, so -1 from the first option reaches the last. It copies the new option's
     * action into the command so that choose() runs it.
     */
    private void cycleOption(int direction)
    {
        if(optionCount > 0)
        {
            optionIndex += direction;
            if(optionIndex < 0)
                optionIndex = optionCount - 1;
            if(optionIndex >= optionCount)
                optionIndex = 0;
            MenuItem option = (MenuItem)options.elementAt(optionIndex);
            command.action = option.action;
        }
    }

    public final void update()
    {
        // Once the timeout has run out, key slot 5 is marked pressed before super.update() runs;
        // this repeats every frame until openTime changes.
        if(openTime != -1L && System.currentTimeMillis() / 100L - openTime > timeout)
            GameEngine.keys[5] = true;
        if(GameEngine.isKeyPressed(4))
        {
            cycleOption(-1);
        } else
        if(GameEngine.isKeyPressed(6))
            cycleOption(1);
        if(GameEngine.pointerClicked)
        {
            // With no options and no command, hitWidth stays 0.
            int hitWidth = 0;
            MenuItem option = null;
            if(options != null && options.size() > 0)
            {
                option = (MenuItem)options.elementAt(optionIndex);
                hitWidth = GameEngine.font.getWidth(option.label) + 18;
            } else
            if(command != null)
                hitWidth = GameEngine.font.getWidth(command.label) + 18;
            // A tap on the label chooses it, then input is cleared so the same tap is not handled
            // again.
            if(command != null && GameEngine.isPointerIn(GameEngine.centerX - hitWidth / 2, y + height - (BaseScreen.buttonHeight + 15 * ScreenScale.scale - 4), hitWidth, BaseScreen.buttonHeight))
            {
                choose();
                GameEngine.resetInput();
                GameEngine.pointerClicked = false;
            } else
            if(GameEngine.isPointerIn(x + 1, y + height - (BaseScreen.buttonHeight + 15 * ScreenScale.scale - 4), width - 2, BaseScreen.buttonHeight))
            {
                int sub;
                // Taps in the strip but off the label step by side. With hitWidth 60, a tap 40 px
                // left of centre gives sub 40 > 30 and goes back, and one 40 px right gives -40 <
                // -30 and goes forward; taps within 30 px do nothing.
                if((sub = GameEngine.centerX - GameEngine.pointerX) > hitWidth / 2)
                    cycleOption(-1);
                else
                if(sub < -(hitWidth / 2))
                    cycleOption(1);
                GameEngine.pointerClicked = false;
            }
        }
        super.update();
    }

    static 
    {
        // The busy sprite is loaded once from the effect archive at 16 px per scale step, with
        // open and close around the load.
        ResourceLoader.open("/effect.av");
        busyImage = Sprite.load("busy", 16 * ScreenScale.scale, 16 * ScreenScale.scale);
        ResourceLoader.close();
    }
}
