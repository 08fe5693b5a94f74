package unnamed;

/** What a menu entry, a command or a dialog's choice does when chosen. */
public interface Action {
	void perform();
}
