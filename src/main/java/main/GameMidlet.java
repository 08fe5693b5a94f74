package main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Avatar;
import unnamed.LoginScreen;
import unnamed.PlayerStats;
import unnamed.Profile;

/** The MIDlet the emulator starts: makes the game canvas current and shows the login screen. */
public final class GameMidlet extends MIDlet {
	public static GameMidlet midlet;
	public static GameEngine canvas;
	public static Avatar player = new Avatar();
	public static Profile profile = new Profile();
	public static PlayerStats playerStats = new PlayerStats();
	/** The purchase waiting for the server's answer (ShopScreen.onBought clears it). */
	public static Object pendingDialog;
	public static int variant;
	public static String[][] serverNames = new String[0][];
	public static String[][] addresses = new String[0][];
	public static int[][] ports = new int[0][];

	protected void startApp() {
		// startApp runs again on every resume from a pause; returning early keeps a second canvas,
		// login screen and loop thread from being made.
		if (canvas != null)
			return;
		midlet = this;
		canvas = new GameEngine();
		Display.getDisplay(this).setCurrent(canvas);
		LoginScreen.getInstance().show();
		new Thread(canvas).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// Ends the game loop through its running flag; the network connection is not touched here.
		GameEngine.running = false;
	}

	/** Reads the whole body of an HTTP GET, or null when it cannot be had. */
	public static String httpGet(String url) {
		HttpConnection c = null;
		InputStream in = null;
		try {
			c = (HttpConnection) Connector.open(url);
			// Any answer but 200 gives null, the same as a connection that cannot be opened.
			if (c.getResponseCode() != HttpConnection.HTTP_OK)
				return null;
			in = c.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The body is read until end of stream, so it is read whole even with no
			// Content-Length.
			for (int b; (b = in.read()) != -1;)
				out.write(b);
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Errors while closing are swallowed, so they cannot replace the value already being
			// returned.
			try {
				if (in != null)
					in.close();
				if (c != null)
					c.close();
			} catch (Exception e) {
			}
		}
	}
}
