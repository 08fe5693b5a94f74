package unnamed;

import javax.microedition.lcdui.Graphics;

/** A plot of the farm: its crop (-1 none), growth and care. growTime: seconds since planting. */
final class Plot extends FarmObject {
	int cropId = -1;
	short minutesLeft;
	int growTime;
	int stage;
	/** 100: harvested (or stolen from by this player). */
	int harvestLevel;
	boolean needsWater;
	boolean hasBugs;
	boolean hasWeeds;
	int fertilizer;
	byte tileState;
	int tileX;
	int tileY;

	public void paint(Graphics g) {
		ItemDef d = ItemData2.findCrop(cropId);
		if (d != null)
			ItemData2.drawFrame(g, d.stageFrames[stage], x - 12, y - 18);
		if (hasWeeds)
			g.drawImage(FarmScreen.waterIcons[1], x - 12, y, Graphics.LEFT | Graphics.BOTTOM);
		if (hasBugs)
			FarmScreen.wgSprite.paintFrame(0, x + 12, y, 0, Graphics.RIGHT | Graphics.BOTTOM, g);
	}
}
