/*
 * Action that hands its fixed item to the menu's onItemSelected when performed.
 */
package unnamed;

final class BoundAction implements Action {
    private MenuScreen menu;
    private final Item item;

    BoundAction(MenuScreen menu, Item item) {
        this.menu = menu;
        this.item = item;
    }

    public final void perform() {
        this.menu.onItemSelected(item);
    }
}
