package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameEngine;

/** A dialog over the screen. Fire (or the left soft key) closes it and runs its command; as an Action it just closes. */
public abstract class Popup implements Action {
	public MenuItem command;

	public void update() {
		if ((GameEngine.keys[5] || GameEngine.keys[12]) && command != null)
			choose();
	}

	/** Closes the dialog and runs its command: what fire and a tap on the option do. */
	protected final void choose() {
		perform();
		if (command.action != null)
			command.action.perform();
	}

	public abstract void paint(Graphics g);

	public void perform() {
		GameEngine.popup = null;
	}
}
