/*
 * Passes the kind fixed at construction to FarmNetwork.confirm, so one class serves every kind.
 */
package unnamed;

final class ConfirmAction implements Action {
	private final FarmScreen screen;
	private final byte kind;

	ConfirmAction(FarmScreen screen, byte kind) {
		this.screen = screen;
		this.kind = kind;
	}

	public final void perform() {
		FarmNetwork.getInstance().confirm(kind);
	}
}
