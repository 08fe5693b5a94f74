package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A text style of the game (an lcdui font and a colour) with the text helpers the screens call. */
public final class GameFont {
	private final Font font;
	private final int color;

	public GameFont(int style, int size, int color) {
		font = Font.getFont(Font.FACE_SYSTEM, style, size);
		this.color = color;
	}

	public int getHeight() {
		return font.getHeight();
	}

	public int getWidth(String s) {
		return font.stringWidth(s);
	}

	/** Draws s with its top at y; align 0 puts x at its left, 1 at its right, 2 at its middle. */
	public void drawString(Graphics g, String s, int x, int y, int align) {
		drawString(g, s, x, y, align, color);
	}

	public void drawString(Graphics g, String s, int x, int y, int align, int rgb) {
		g.setFont(font);
		g.setColor(rgb);
		g.drawString(s, x, y, Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT));
	}

	/** The pieces of s between the separators, empty ones included. */
	public String[] split(String s, String separator) {
		Vector parts = new Vector();
		int from = 0;
		for (int at; (at = s.indexOf(separator, from)) >= 0; from = at + separator.length())
			parts.addElement(s.substring(from, at));
		parts.addElement(s.substring(from));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** The lines of s broken between words so that each fits in width pixels. */
	public Vector splitLines(String s, int width) {
		Vector lines = new Vector();
		String[] words = split(s, " ");
		String line = "";
		for (int i = 0; i < words.length; i++) {
			String next = line.length() == 0 ? words[i] : line + " " + words[i];
			if (line.length() > 0 && getWidth(next) > width) {
				lines.addElement(line);
				next = words[i];
			}
			line = next;
		}
		lines.addElement(line);
		return lines;
	}

	public String[] wrap(String s, int width) {
		Vector lines = splitLines(s, width);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
