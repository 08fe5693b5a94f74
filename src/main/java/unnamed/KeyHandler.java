/*
 * Hands typed text to a Controller through the phone's own text box. handleKey or prompt stores
 * the controller, builds a fresh TextBox and puts it on the display. commandAction then brings
 * back the game canvas and passes the text to onChat only when OK was pressed.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import main.GameEngine;
import main.GameMidlet;

/** Typed text: a letter or digit typed on a screen opens the phone's text box with it; OK hands the text to the Controller. */
public final class KeyHandler implements CommandListener {
	private static KeyHandler instance;
	private final Command ok = new Command("OK", Command.OK, 1);
	private TextBox box;
	private Controller controller;

	public static KeyHandler getInstance() {
		if (instance == null)
			instance = new KeyHandler();
		return instance;
	}

	public void handleKey(int key, Controller c) {
		// Codes below 32 open nothing, and a typed character becomes the box's starting text.
		if (key >= 32)
			prompt("Chat", String.valueOf((char) key), c, TextField.ANY);
	}

	public void prompt(String title, String text, Controller c, int constraints) {
		controller = c;
		box = new TextBox(title, text, 100, constraints);
		box.addCommand(ok);
		box.addCommand(new Command("Hủy", Command.BACK, 1));
		box.setCommandListener(this);
		Display.getDisplay(GameMidlet.midlet).setCurrent(box);
	}

	public void commandAction(Command c, Displayable d) {
		// The canvas returns for either command, so Hủy just closes the box.
		Display.getDisplay(GameMidlet.midlet).setCurrent(GameEngine.canvas);
		if (c == ok)
			controller.onChat(box.getString());
	}
}
