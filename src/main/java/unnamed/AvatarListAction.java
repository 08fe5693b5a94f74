/*
 * Each listed player gets its own AvatarListAction, so choosing an entry runs the visit branch.
 */
package unnamed;

import java.util.Vector;

import main.GameEngine;

/** The market: with no avatar, lists the players AvatarRegistry got; with one, visits that player's farm. */
final class AvatarListAction implements Action {
	private final FarmScreen screen;
	private final Avatar avatar;

	AvatarListAction(FarmScreen screen) {
		this(screen, null);
	}

	AvatarListAction(FarmScreen screen, Avatar avatar) {
		this.screen = screen;
		this.avatar = avatar;
	}

	public final void perform() {
		if (avatar != null) {
			// As in ClientSender.sendRequest, -1 takes the client off its current map until the
			// farm's info arrives.
			GameConfig.mapId = -1;
			FarmScreen.requestFarmInfo(avatar.id);
			return;
		}
		Vector list = AvatarRegistry.getInstance().avatars, items = new Vector();
		for (int i = 0; i < list.size(); i++) {
			Avatar a = (Avatar) list.elementAt(i);
			// The registry stores names as UTF-8 bytes, and each is decoded once, the first time
			// it is listed.
			if (a.name == null)
				a.loadName(a.nameData);
			items.addElement(new MenuItem(a.name, new AvatarListAction(screen, a)));
		}
		// An empty registry gives a message, not an empty menu.
		if (items.size() == 0)
			GameEngine.showMessage("Chợ vắng người.");
		else
			GameEngine.menu.show(items, 0);
	}
}
