package unnamed;

import main.GameEngine;

/** The friend chosen in the friends screen: their home is asked; the friends' areas are asked again next time. */
final class SelectFriendAction implements Action {
	private final HomeEditor editor;

	SelectFriendAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		Avatar friend = (Avatar) FriendList.visibleFriends.elementAt(FriendList.getInstance().selectedIndex);
		NetClient.getSender().send(4, new int[] { friend.id }, null);
		FriendList.needsRefresh = true;
		GameEngine.showLoading();
	}
}
