/*
 * Draws a rounded text bubble with an arrow, sized from wrapped text and shown for a number of
 * ticks. setText wraps the text, sizes the box and starts the countdown; setCenter places the
 * arrow tip; tick counts down and reports expiry; paint draws the bubble. The corner sprite, its
 * size and the arrow image are static, loaded once from one archive.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameEngine;

public final class Tooltip {
	/**
	 * Ticks left; tick reports expiry at 0, and a negative value never reaches 0.
	 */
	private int countdown;
	private int centerX;
	private int centerY;
	public int height;
	private int width;
	private static Image arrowImage;
	private static Sprite cornerSprite;
	private static short cornerSize;
	String[] lines;

	static {
		ResourceLoader.open("/main.av");
		final int n = 8;
		final int scale = ScreenScale.scale;
		// Corners are 8 px per scale unit, e.g. 16 at scale 2.
		Tooltip.cornerSize = (short) (n * scale);
		Tooltip.cornerSprite = Sprite.load("c", Tooltip.cornerSize, Tooltip.cornerSize);
		Tooltip.arrowImage = ResourceLoader.getImage("ar");
		ResourceLoader.close();
	}

	public Tooltip() {
		super();
	}

	public Tooltip(final int n, final String s) {
		super();
		this.setText(n, s);
	}

	public final void setCenter(final int centerX, final int centerY) {
		this.centerX = centerX;
		// Each scale step above 1 lowers the point by 20 px.
		this.centerY = centerY + (ScreenScale.scale - 1) * 20;
	}

	public final boolean tick() {
		if (this.countdown > 0) {
			--this.countdown;
		}
		if (this.countdown == 0) {
			return true;
		}
		final Tooltip tooltip = this;
		// While the main scene is dragged or scrolled, the bubble is pushed back inside the
		// screen's top and side edges.
		if ((GameEngine.currentScreen instanceof ActiveScene) && (ActiveScene.dragging || ActiveScene.scrolling)) {
			if (tooltip.centerY - tooltip.height < 0) {
				tooltip.centerY = tooltip.height + 10;
			}
			if (tooltip.centerX - 30 < 0) {
				tooltip.centerX = 32;
			}
			if (tooltip.centerX + 30 > GameEngine.screenWidth) {
				tooltip.centerX = GameEngine.screenWidth - 40;
			}
		}
		return false;
	}

	public final void setText(final int n, final String s) {
		// Width starts at 80 per scale unit, with 25 kept for margins; height is line count times
		// font height plus 8, and at least two corners. A single line shrinks the width to its
		// text plus 20, but never below 30 per scale unit: at scale 1, a font 12 high and text 40
		// wide give a 60 by 20 box.
		this.width = 80 * ScreenScale.scale;
		this.lines = GameEngine.wrapFont.wrap(s, this.width - 25);
		if ((this.height = GameEngine.wrapFont.getHeight() * this.lines.length + 4 + 4) < Tooltip.cornerSize << 1) {
			this.height = Tooltip.cornerSize << 1;
		}
		if (this.lines.length == 1) {
			this.width = GameEngine.wrapFont.getWidth(this.lines[0]) + 20;
		}
		if (this.width < 30 * ScreenScale.scale) {
			this.width = 30 * ScreenScale.scale;
		}
		this.countdown = n;
	}

	public final void paint(final Graphics graphics) {
		int n = ScreenScale.scale;
		// Positions are unscaled while the main scene is dragged or scrolled, and multiplied by
		// the scale otherwise. The box sits above centerY by its height plus 4, centred on
		// centerX.
		if (GameEngine.currentScreen == ActiveScene.mainScene && (ActiveScene.dragging || ActiveScene.scrolling)) {
			n = 1;
		}
		final int n2 = this.centerX * n - this.width / 2;
		final int n3 = (this.centerY - this.height - 4) * n;
		final int width = this.width;
		final int height = this.height;
		final int n4 = 16777215;
		final int n5 = 1;
		Tooltip.cornerSprite.paintFrame(0, n2, n3, 0, graphics);
		Tooltip.cornerSprite.paintFrame(1, n2 + width - Tooltip.cornerSize, n3, 0, graphics);
		Tooltip.cornerSprite.paintFrame(3, n2, n3 + height - Tooltip.cornerSize, 0, graphics);
		Tooltip.cornerSprite.paintFrame(2, n2 + width - Tooltip.cornerSize, n3 + height - Tooltip.cornerSize, 0,
				graphics);
		// Fill colour 0xFFFFFF: top and bottom strips between the corners, then the middle band at
		// full width.
		graphics.setColor(n4);
		graphics.fillRect(n2 + Tooltip.cornerSize, n3, width - (Tooltip.cornerSize << 1), Tooltip.cornerSize);
		graphics.fillRect(n2 + Tooltip.cornerSize, n3 + height - Tooltip.cornerSize,
				width - (Tooltip.cornerSize << 1), Tooltip.cornerSize - 1);
		graphics.fillRect(n2, n3 + Tooltip.cornerSize, width, height - (Tooltip.cornerSize << 1));
		// Border colour: four edges, each one scale unit thick, between the corners.
		graphics.setColor(n5);
		graphics.fillRect(n2 + Tooltip.cornerSize, n3, width - (Tooltip.cornerSize << 1),
				ScreenScale.scale);
		graphics.fillRect(n2 + Tooltip.cornerSize, n3 + height - ScreenScale.scale,
				width - (Tooltip.cornerSize << 1), ScreenScale.scale);
		graphics.fillRect(n2, n3 + Tooltip.cornerSize, ScreenScale.scale, height - (Tooltip.cornerSize << 1));
		graphics.fillRect(n2 + width - ScreenScale.scale, n3 + Tooltip.cornerSize,
				ScreenScale.scale, height - (Tooltip.cornerSize << 1));
		// Anchor 17 is HCENTER | TOP, so the arrow hangs from centerX under the box.
		graphics.drawImage(Tooltip.arrowImage, this.centerX * n,
				(this.centerY - 5) * n - (this.height - 1) * (n - 1) - (ScreenScale.scale - 1), 17);
		// Each line is centred on centerX, and the block of lines is centred vertically in the
		// box: top + i * fontHeight + height / 2 - lines * fontHeight / 2.
		for (int i = 0; i < this.lines.length; ++i) {
			GameEngine.wrapFont
					.drawString(
							graphics,
							this.lines[i],
							this.centerX * n - this.width / 2
									+ this.width / 2,
							(this.centerY - this.height - 4)
									* n
									+ i
									* GameEngine.wrapFont.getHeight()
									+ this.height
									/ 2
									- this.lines.length
									* GameEngine.wrapFont.getHeight() / 2, 2);
		}
	}
}
