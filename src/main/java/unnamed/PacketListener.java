package unnamed;

/** Takes the messages that NetworkHub does not handle itself. */
public interface PacketListener {
	void handlePacket(Message msg);
}
