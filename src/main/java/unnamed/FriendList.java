package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;

/** The friends screen: the friends that HomeEditor.showVisitors picked (visibleFriends), one to choose with its left command. */
public final class FriendList extends BaseScreen implements Action {
	private static FriendList instance;
	/** All friends (Avatar with id, name, area), null until asked (Contacts); needsRefresh: their areas must be asked again. */
	public static Vector friends;
	public static Vector visibleFriends = new Vector();
	public static boolean needsRefresh;
	/** 2: the list was asked for HomeEditor.showVisitors, which runs again when it comes. */
	public static int state;
	public BaseScreen parent;
	public int selectedIndex;

	public static FriendList getInstance() {
		if (instance == null)
			instance = new FriendList();
		return instance;
	}

	private FriendList() {
		rightCommand = new MenuItem("Đóng", this);
	}

	public static Avatar findFriend(int id) {
		for (int i = 0; friends != null && i < friends.size(); i++)
			if (((Avatar) friends.elementAt(i)).id == id)
				return (Avatar) friends.elementAt(i);
		return null;
	}

	public void show() {
		if (GameEngine.currentScreen != this)
			parent = GameEngine.currentScreen;
		selectedIndex = 0;
		super.show();
	}

	/** Back to the screen it was opened from. */
	public void perform() {
		parent.show();
	}

	public void update() {
		int n = visibleFriends.size();
		if (GameEngine.keys[2] || GameEngine.keys[8])
			selectedIndex = (selectedIndex + (GameEngine.keys[2] ? n - 1 : 1)) % Math.max(n, 1);
		if (GameEngine.pointerClicked && GameEngine.pointerY > 30 && (GameEngine.pointerY - 30) / lineHeight < n)
			selectedIndex = (GameEngine.pointerY - 30) / lineHeight;
	}

	public void paint(Graphics g) {
		g.setColor(0xfff6d8);
		g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
		GameEngine.boldFont.drawString(g, "Bạn bè trong khu", GameEngine.centerX, 8, 2);
		for (int i = 0; i < visibleFriends.size(); i++) {
			if (i == selectedIndex)
				FrameList.fillRect(4, 30 + i * lineHeight, GameEngine.screenWidth - 8, lineHeight, 0xffd070, g);
			GameEngine.font.drawString(g, ((Avatar) visibleFriends.elementAt(i)).name, 10, 33 + i * lineHeight, 0);
		}
		super.paint(g);
	}
}
