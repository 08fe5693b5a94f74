/*
 * Holds the geometry and per-row state of one shared list frame, which the engine painter draws.
 * It also offers static helpers that draw boxes, panels, borders and bouncing side arrows from a
 * shared colour table. open() sizes the rows and the label area for the device and scale. select()
 * then moves the highlight and keeps it inside the visible window, and setValue() gives a row a
 * value and a random time. paint() passes all of this state to GameEngine.painter.drawList.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;

public final class FrameList
{

    private int[] values;

    public int[] times;

    /**
     * Header margin shared by every list and recomputed by each open().
     */
    public static byte margin;

    /**
     * Shared counter from 0 to 14 that drives the arrow bounce; each drawArrows() call advances
     * it.
     */
    private static int animTick;

    private String title;

    public static int[] borderColors;

    public static FrameList instance = null;

    public static Sprite arrowUpImage;

    public static Sprite arrowImage;

    public int rowHeight = 10;

    public int x;

    public int y;

    public int width;

    public int height;

    public int selectedIndex;

    public int scrollOffset = 0;

    private int itemCount;

    public int labelWidth;

    private int visibleRows;

    public static FrameList getInstance()
    {
        if(instance == null)
            instance = new FrameList();
        return instance;
    }

    public final void open(String s, int i, int j, int k)
    {
        // The margin is 24 px at scale 1 plus 6 for each extra scale step, but never less than the
        // font height plus 4.
        margin = (byte)(24 + 6 * (ScreenScale.scale - 1));
        if(margin < GameEngine.font.getHeight() + 4)
            margin = (byte)(GameEngine.font.getHeight() + 4);
        // Touch devices get 17 px rows and others 10, both multiplied by the scale.
        if(GameEngine.canvas != null && GameEngine.canvas.hasPointerEvents())
            rowHeight = 17;
        else
            rowHeight = 10;
        rowHeight *= ScreenScale.scale;
        width = i;
        height = j;
        itemCount = k;
        // With a null title, the previous title and labelWidth carry over from the last open().
        if(s != null)
        {
            title = s;
            labelWidth = GameEngine.font.getWidth(s) + 10 + 70 * (ScreenScale.scale - 1);
        }
        if(labelWidth < 40)
            labelWidth = 40;
        layout();
        selectedIndex = 0;
        values = new int[itemCount];
        times = new int[itemCount];
        for(int l = 0; l < itemCount; l++)
            values[l] = 0;

        // Rows are counted across the width left after the label: width 176, labelWidth 60 and
        // rowHeight 10 give 11 visible rows.
        visibleRows = (width - labelWidth) / rowHeight;
        scrollOffset = 0;
    }

    public final void layout()
    {
        x = GameEngine.centerX - width / 2;
        y = (GameEngine.screenHeight - BaseScreen.commandBarHeight) / 2 - height / 2;
    }

    /**
     * Rows other than the highlighted one get the value and a random time; the selected row is
     * left as it is.
     */
    public final void setValue(int i, int j)
    {
        if(j != selectedIndex)
        {
            values[j] = i;
            times[j] = RandomUtil.nextInt(20);
        }
    }

    /**
     * Clears the row's value and widens the label area if needed; it never narrows here. It then
     * scrolls as little as possible: with 5 visible rows and offset 0, selecting 7 sets the offset
     * to 3, and selecting above the offset moves the offset to it.
     */
    public final void select(String s, int i)
    {
        if(values != null && i < values.length)
            values[i] = 0;
        title = s;
        int j;
        if((j = GameEngine.font.getWidth(title) + 10) > labelWidth)
        {
            labelWidth = j;
            visibleRows = (width - labelWidth) / rowHeight;
        }
        selectedIndex = i;
        if(selectedIndex >= scrollOffset + visibleRows && visibleRows > 0)
            scrollOffset = selectedIndex - (visibleRows - 1);
        if(selectedIndex < scrollOffset)
            scrollOffset = selectedIndex;
    }

    /**
     * Replaces both arrays with zeroed ones without touching the selection or the scroll.
     */
    public final void setItemCount(int i)
    {
        values = new int[i];
        times = new int[i];
        itemCount = i;
    }

    public final void paint(Graphics g)
    {
        GameEngine.painter.drawList(g, x, y, height, width, selectedIndex, scrollOffset, rowHeight, labelWidth, margin, itemCount, visibleRows, times, values, title);
    }

    public static void drawFrame(Graphics g, int x, int y, int width, int height)
    {
        GameEngine.painter.drawBox(g, x, y, width, height, borderColors[0], borderColors[1], 0);
        GameEngine.painter.drawBox(g, x + 3, y + 3, width - 6, height - 6, borderColors[2], borderColors[3], 1);
    }

    public static void drawPanel(Graphics g, int x, int y, int width, int height)
    {
        fillRect(x, y, width, height, 0xd9e1f1, g);
    }

    /**
     * Draws the arrow frame twice, spacing apart, the second with transform argument 3. Each arrow
     * is pushed outward by animTick/5, which is 0 to 2 px, so several calls in one frame speed up
     * the bounce.
     */
    public static void drawArrows(Graphics g, int frame, int x, int y, int spacing)
    {
        arrowImage.paintFrame(frame, x - animTick / 5, y, 0, g);
        arrowImage.paintFrame(frame, x + spacing + animTick / 5, y, 3, g);
        if(++animTick >= 15)
            animTick = 0;
    }

    /**
     * Fills with borderColors[0], then draws three nested outlines 1 px apart, the outer one in
     * borderColors[2].
     */
    public static void drawBorder(Graphics g, int x, int y, int width, int height)
    {
        fillRect(x, y, width, height, borderColors[0], g);
        g.setColor(borderColors[2]);
        g.drawRect(x, y, width, height);
        g.setColor(0xbdfaa8);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(0x579147);
        g.drawRect(x + 2, y + 2, width - 4, height - 4);
    }

    public static void fillRect(int x, int y, int width, int height, int color, Graphics g)
    {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    static 
    {
        // The arrow sprites load from the effect archive; the round sprite is loaded but its
        // result is not kept.
        ResourceLoader.open("/effect.av");
        Sprite.load("round", 8, 8);
        arrowUpImage = Sprite.load("arrowup", 9, 6);
        arrowImage = Sprite.load("ar2", 4 * ScreenScale.scale, 6 * ScreenScale.scale);
        ResourceLoader.close();
        animTick = 0;
    }
}
