/*
 * Drives the login screen against sockets on this machine. A one-shot HTTP responder answers the
 * server-list fetch, and a bare ServerSocket plays the game server, whose frames (type byte, int
 * length, payload) the tests read and write with Data streams. Every test starts from setUp's
 * state: a headless engine, cleared records, no popup and a fresh LoginScreen set as the instance.
 * Results are checked through GameMidlet's static tables, the current screen and the popup's
 * private text. Proxy properties and those tables are process-wide, so values one test sets stay
 * set for the tests after it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import main.GameEngine;
import main.GameMidlet;

import org.junit.Before;
import org.junit.Test;

public class LoginTest {
	private LoginScreen screen;

	@Before
	public void setUp() {
		Headless.init();
		ImageBank.clearRecord();
		// The popup is static and the screen is reached through LoginScreen.instance, so both are
		// reset to keep one test's dialog or screen out of the next.
		GameEngine.popup = null;
		screen = LoginScreen.instance = new LoginScreen();
		screen.show();
	}

	/**
	 * Reads the private text of the current popup by reflection. A null popup makes Field.get
	 * throw NullPointerException, and a popup of another class makes it throw
	 * IllegalArgumentException.
	 */
	static String dialogText() throws Exception {
		Field f = BusyOptionPopup.class.getDeclaredField("text");
		f.setAccessible(true);
		return (String) f.get(GameEngine.popup);
	}

	/** Answers one HTTP request on a port of this machine, as the proxy of the server-list URL. */
	static int listServer(String body) throws IOException {
		// Port 0 lets the system pick a free port, which is returned so the caller can set it as
		// the proxy port before the fetch starts.
		ServerSocket ss = new ServerSocket(0);
		new Thread(() -> {
			try (Socket s = ss.accept()) {
				// Request lines are read and dropped up to the empty line that ends the headers,
				// so the reply comes after the whole request.
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				while (!in.readLine().isEmpty()) ;
				byte[] b = body.getBytes(StandardCharsets.UTF_8);
				// Content-Length tells the client where the body ends. Java's HTTP client sends
				// plain-http URLs to http.proxyHost and http.proxyPort, so this socket answers
				// whatever URL the game asks for.
				s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: " + b.length + "\r\n\r\n").getBytes());
				s.getOutputStream().write(b);
				// Only one request is answered: once the listener is closed, later connections to
				// the port are refused.
				ss.close();
			} catch (IOException e) {
			}
		}).start();
		return ss.getLocalPort();
	}

	@Test
	public void updateFetchesTheServerListOrSaysItCannot() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The '*' line names a city, and each 'name:address:port' line after it adds a server. The
		// names row holds the city at index 0, while the address and port rows start at the first
		// server. So HN 2 is serverNames[0][2] but ports[0][1] = 7002.
		System.setProperty("http.proxyPort", "" + listServer("*Hà Nội\nHN 1:127.0.0.1:7001\r\nHN 2:127.0.0.1:7002\r\n*Huế\nH 1:127.0.0.1:7003\r\n"));
		new UpdateAction(screen).perform();
		assertNull(GameEngine.popup);
		assertArrayEquals(new String[] { "Hà Nội", "HN 1", "HN 2" }, GameMidlet.serverNames[0]);
		assertArrayEquals(new String[] { "Huế", "H 1" }, GameMidlet.serverNames[1]);
		assertEquals("127.0.0.1", GameMidlet.addresses[1][0]);
		assertEquals(7002, GameMidlet.ports[0][1]);
		// The responder has already closed, so this expects GameFlow.init to rebuild the tables
		// without a second fetch.
		GameMidlet.serverNames = null;
		GameFlow.init();
		assertEquals("H 1", GameMidlet.serverNames[1][1]);

		// A port that was just bound and released is very likely free, so the fetch through it is
		// refused and its failure text is checked.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		screen.fetchServerList();
		assertTrue(dialogText().startsWith("Không thể kết nối"));
	}

	/**
	 * Points a one-city, one-server table at a fresh listener and fills in the login fields. The
	 * caller owns the returned socket and closes it.
	 */
	private ServerSocket chooseGameServer() throws IOException {
		ServerSocket game = new ServerSocket(0);
		GameMidlet.serverNames = new String[][] { { "Hà Nội", "HN 1" } };
		GameMidlet.addresses = new String[][] { { "127.0.0.1" } };
		GameMidlet.ports = new int[][] { { game.getLocalPort() } };
		screen.accountField.setText("An");
		screen.passwordField.setText("pw");
		return game;
	}

	/**
	 * Builds the payload in a buffer first because its length has to be written before it. Type 1
	 * starts with an int (the id 7 checked later), type 4 with a boolean, and every payload ends
	 * with the text.
	 */
	static void answer(Socket s, int type, String text) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		if (type == 1)
			d.writeInt(7);
		else if (type == 4)
			d.writeBoolean(true);
		d.writeUTF(text);
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeByte(type);
		out.writeInt(b.size());
		b.writeTo(out);
	}

	/** Hands the server's messages to the game until the screen shows, for a second at most. */
	static void awaitMessages(BaseScreen until) throws InterruptedException {
		// Polls up to 50 times, 20 ms apart (about one second). It stops early once the given
		// screen is current; otherwise it returns silently and leaves the failure to the
		// assertions that follow.
		for (int i = 0; i < 50 && GameEngine.currentScreen != until; i++) {
			Thread.sleep(20);
			NetworkHub.getInstance().processMessages();
		}
	}

	@Test
	public void loginSendsTheAccountAndShowsTheHubOrTheServersMessage() throws Exception {
		try (ServerSocket game = chooseGameServer()) {
			screen.submitLogin(); // shows the server list
			screen.submitLogin(); // picks a server of the city
			// The third submit connects to the chosen server's port, where accept picks the
			// connection up.
			screen.submitLogin();
			Socket s = game.accept();
			DataInputStream in = new DataInputStream(s.getInputStream());
			// Login frame: type 1, a skipped length, then account, password and version. The
			// account typed as "An" arrives lower-cased.
			assertEquals(1, in.readByte());
			in.readInt();
			assertEquals("an", in.readUTF());
			assertEquals("pw", in.readUTF());
			assertEquals("1.7.0", in.readUTF());
			// An error reply leaves the screen as it was, so awaitMessages runs its full second
			// before the popup text is checked.
			answer(s, 2, "Sai mật khẩu.");
			awaitMessages(MenuScreen.getInstance());
			assertEquals("Sai mật khẩu.", dialogText());
			// A type 1 reply carries id 7 and then the name, which should become the player's id
			// and bring up the hub menu.
			answer(s, 1, "An");
			awaitMessages(MenuScreen.getInstance());
			assertSame(MenuScreen.getInstance(), GameEngine.currentScreen);
			assertEquals(7, GameMidlet.player.id);
			s.close(); // the server goes: back to the server list, told why
			awaitMessages(screen);
			assertEquals("Mất kết nối với máy chủ.", dialogText());
		}
	}

	@Test
	public void anEmptyPasswordMovesTheFocusAndARefusedServerOffersTheCities() throws Exception {
		// Only the tables and fields are wanted; the listener is closed at once so that the later
		// connection is refused.
		chooseGameServer().close();
		// With the password empty, submitting moves the focus to the password field instead of
		// going on.
		screen.passwordField.setText("");
		screen.submitLogin();
		assertTrue(screen.passwordField.isFocused());
		assertFalse(screen.accountField.isFocused());
		screen.passwordField.setText("pw");
		screen.subIndex = 1;
		screen.submitLogin();
		screen.submitLogin();
		assertTrue(dialogText().startsWith("Kết nối thất bại"));
	}

	@Test
	public void rememberedLoginIsFilledInAtTheNextStartAndOnlyThen() {
		screen.accountField.setText("an");
		screen.passwordField.setText("pw");
		// Saving before remembering is switched on leaves nothing, so the next screen starts with
		// an empty account field.
		screen.saveLoginInfo();
		LoginScreen next = new LoginScreen();
		next.show();
		assertEquals("", next.accountField.getText());
		// After RememberAction, the second save is read back by a new screen.
		new RememberAction(screen).perform();
		screen.saveLoginInfo();
		next = new LoginScreen();
		next.show();
		assertEquals("an", next.accountField.getText());
		assertEquals("pw", next.passwordField.getText());
		// Clearing the cache is expected to remove the avlogin record.
		new ClearCacheAction(screen).perform();
		assertNull(ImageBank.openRecord("avlogin"));
	}

	@Test
	public void registrationChecksItsFieldsThenSendsTheAccount() throws Exception {
		new RegisterAction(screen).perform();
		// No server is chosen and every field is empty, so the first validation error is shown.
		screen.submitRegistration();
		assertEquals(ItemNames.validationErrors[0], dialogText());
		try (ServerSocket game = chooseGameServer()) {
			screen.submitRegistration();
			// Account and password are set but the confirmation is empty, which gives error 2; a
			// different confirmation gives error 3.
			assertEquals(ItemNames.validationErrors[2], dialogText());
			Field f = LoginScreen.class.getDeclaredField("confirmField");
			f.setAccessible(true);
			((InputField) f.get(screen)).setText("px");
			screen.submitRegistration();
			assertEquals(ItemNames.validationErrors[3], dialogText());
			((InputField) f.get(screen)).setText("pw");
			screen.submitRegistration();
			GameEngine.keys[5] = true; // the first choice: agree
			GameEngine.popup.update();
			// Registration frame: type 3, a skipped length, then account and password, with the
			// account lower-cased as in login.
			DataInputStream in = new DataInputStream(game.accept().getInputStream());
			assertEquals(3, in.readByte());
			in.readInt();
			assertEquals("an", in.readUTF());
			assertEquals("pw", in.readUTF());
			GameMidlet.addresses = new String[0][]; // a first start: the list is fetched before registering
			System.setProperty("http.proxyHost", "127.0.0.1");
			// The fetched list points at this test's own listener, so the registration after the
			// fetch arrives at the same socket.
			System.setProperty("http.proxyPort", "" + listServer("*Hà Nội\nHN 1:127.0.0.1:" + game.getLocalPort() + "\r\n"));
			screen.submitRegistration();
			GameEngine.keys[5] = true;
			GameEngine.popup.update();
			assertEquals(3, new DataInputStream(game.accept().getInputStream()).readByte());
			GameMidlet.addresses = new String[0][]; // the list server gone: its message, nothing sent
			screen.submitRegistration();
			GameEngine.keys[5] = true;
			GameEngine.popup.update();
			assertTrue(dialogText().startsWith("Không thể kết nối"));
		}
	}
}
