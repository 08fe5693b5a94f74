package unnamed;

import main.GameEngine;

/** Sends that avatar away from the room. */
final class KickAvatarAction implements Action {
	private final HomeEditor editor;
	private final Avatar avatar;

	KickAvatarAction(HomeEditor editor, Avatar avatar) {
		this.editor = editor;
		this.avatar = avatar;
	}

	public void perform() {
		// Sends request 10 with the avatar's id as its one int value, then shows the loading
		// screen.
		NetClient.getSender().send(10, new int[] { avatar.id }, null);
		GameEngine.showLoading();
	}
}
