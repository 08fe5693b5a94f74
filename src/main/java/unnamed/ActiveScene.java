package unnamed;

/** A screen that shows the world map; mainScene is the hub. */
public abstract class ActiveScene extends BaseScreen {
	public static ActiveScene mainScene;
	public static boolean dragging;
	public static boolean scrolling;
}
