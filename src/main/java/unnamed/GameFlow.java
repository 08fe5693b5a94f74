package unnamed;

import java.io.DataInputStream;

import main.GameMidlet;

/** What the game sets up before the login screen: the frame colours and the server list kept from the last update. */
public final class GameFlow {
	public static void init() {
		FrameList.borderColors = new int[] { 0xfff6d8, 0x8a5a20, 0xfffdf0, 0xc09050 };
		PacketDispatcher.install();
		DataInputStream in = ImageBank.openRecord("avsrv");
		if (in == null)
			return;
		try {
			int cities = in.readByte();
			String[][] names = new String[cities][];
			String[][] addresses = new String[cities][];
			int[][] ports = new int[cities][];
			for (int i = 0; i < cities; i++) {
				int n = in.readByte();
				names[i] = new String[n + 1];
				addresses[i] = new String[n];
				ports[i] = new int[n];
				names[i][0] = in.readUTF();
				for (int j = 0; j < n; j++) {
					names[i][j + 1] = in.readUTF();
					addresses[i][j] = in.readUTF();
					ports[i][j] = in.readInt();
				}
			}
			GameMidlet.serverNames = names;
			GameMidlet.addresses = addresses;
			GameMidlet.ports = ports;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
