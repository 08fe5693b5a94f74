package unnamed;

import javax.microedition.lcdui.TextField;

/** "Đặt mật khẩu": the home's password is typed, then sent. */
final class SetPasswordAction implements Action, Controller {
	private final HomeEditor editor;

	SetPasswordAction(HomeEditor editor) {
		this.editor = editor;
	}

	public void perform() {
		KeyHandler.getInstance().prompt("Mật khẩu nhà", "", this, TextField.ANY);
	}

	public void onChat(String text) {
		if (!text.trim().equals(""))
			NetClient.getSender().send(11, new int[0], text);
	}
}
