package unnamed;

/** Takes the text typed through KeyHandler. */
public interface Controller {
	void onChat(String text);
}
