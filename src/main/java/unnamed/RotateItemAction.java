package unnamed;

/** Turns the piece round where it stands; the server keeps the turn. */
final class RotateItemAction implements Action {
	private final HomeEditor editor;
	private final PlacedItem item;

	RotateItemAction(HomeEditor editor, PlacedItem item) {
		this.editor = editor;
		this.item = item;
	}

	public void perform() {
		item.rotation ^= 1;
		NetClient.getSender().sendItemPosition(item.itemId, item.x / 24, item.y / 24, item.x / 24, item.y / 24, item.rotation);
	}
}
