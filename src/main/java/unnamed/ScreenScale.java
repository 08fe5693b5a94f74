package unnamed;

/** How much the game's art and layout are scaled for the screen (1 for phones of 240 pixels wide). */
public final class ScreenScale {
	public static int scale = 1;
	public static int padding = 2;
}
