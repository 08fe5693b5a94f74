/*
 * Drives the login form and the city/server picker. show loads images and any saved "avlogin"
 * record, and layoutFields places the account, password and confirm fields inside a box centred on
 * the screen. In form mode, keys and taps move state among the fields and the remember checkbox,
 * and update points the right command at the focused field. submitLogin's first full submit
 * switches to list mode, where paintForm draws each city of GameMidlet.serverNames with the chosen
 * city's servers under it; a later submit picks a server if none is chosen, saves the record and
 * calls NetClient.login. Any 300 seconds without input exits the MIDlet.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameEngine;
import main.GameMidlet;

public final class LoginScreen extends BaseScreen {
	private Sprite rememberSprite;
	private MenuItem rememberItem;
	private MenuItem registerItem;
	private MenuItem loginItem;
	private MenuItem updateItem;
	private MenuItem exitItem;
	private MenuItem submitRegistrationItem;
	private int menuX;
	private int menuWidth;
	MenuItem titleItem;
	public InputField accountField;
	public InputField passwordField;
	private InputField confirmField;
	/**
	 * True while the city/server list replaces the form; set by submitLogin, cleared through
	 * setLoggingIn.
	 */
	private boolean loggingIn;
	/**
	 * Form focus: 0 account field, 1 password field, 2 the remember checkbox, or the confirm field
	 * while registering.
	 */
	int state;
	private boolean registering = false;
	/**
	 * Top-left of the remember checkbox, which is also its tap area; set in layoutFields.
	 */
	private int hintX = 0;
	private int hintY = 0;
	/**
	 * Current and target top of the background image; update halves the gap each frame, e.g. -50
	 * toward 80 gives 15, then 47.
	 */
	private int scrollY;
	private int targetScrollY;
	/**
	 * Time of the last key, tap or submit; update exits once 300 seconds have passed since it.
	 */
	private long lastActivityTime = 0L;
	public String hotline = "0000000000";
	public String serverName = "";
	/**
	 * Highlighted city, an index into GameMidlet.serverNames; also saved in the avlogin record.
	 */
	public int serverIndex = 0;
	/**
	 * -1 while the city's servers are hidden; otherwise the chosen entry of
	 * serverNames[serverIndex], where element 0 is the city title, so servers start at 1.
	 */
	public int subIndex = -1;
	private int boxX;
	private int boxY;
	private int boxWidth;
	private int boxHeight;
	/**
	 * icons[0] marks city rows and icons[1] server rows in the list.
	 */
	private Image[] icons = new Image[2];
	public static LoginScreen instance;
	/**
	 * When true, saveLoginInfo also stores account and password, and show refills the fields from
	 * them.
	 */
	private boolean rememberPassword;
	/**
	 * Creates the screen on the first call and returns that same one afterwards.
	 */
	public static LoginScreen getInstance() {
		if (LoginScreen.instance == null)
			LoginScreen.instance = new LoginScreen();
		return LoginScreen.instance;
	}

	public final void show() {
		// Starts the idle timer from the moment the screen is shown.
		lastActivityTime = System.currentTimeMillis();
		GameFlow.init();
		// Each archive is closed before the next is opened, so every image is fetched while its
		// own archive is open.
		ResourceLoader.open("/effect.av");
		rememberSprite = Sprite.load("check",
				12 * ScreenScale.scale, 12 * ScreenScale.scale);
		icons[0] = ResourceLoader.getImage("xs");
		icons[1] = ResourceLoader.getImage("tp");
		ResourceLoader.close();
		ResourceLoader.open("/main.av");
		// Variant 6 uses another background image; a load failure is only printed, leaving the
		// previous backgroundImage in place.
		if (GameMidlet.variant == 6) {
			try {
				BaseScreen.backgroundImage = Image.createImage("/logoy1.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				BaseScreen.backgroundImage = Image.createImage("/l.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ResourceLoader.close();
		ResourceLoader.open("/ongame.av");
		BaseScreen.msgImage = ResourceLoader.getImage("msg0");
		ResourceLoader.close();
		// Starts the background above its target so update slides it into place.
		scrollY = -50;
		DataInputStream dataInputStream;
		// Reads fields in the order saveLoginInfo writes them; account and password are present
		// only when the boolean is true. A read error stops reading but keeps what was already
		// read.
		if ((dataInputStream = ImageBank.openRecord("avlogin")) != null) {
			String string = "";
			try {
				string = dataInputStream.readUTF();
				serverIndex = dataInputStream.readByte();
				hotline = dataInputStream.readUTF();
				rememberPassword = dataInputStream.readBoolean();
				if (rememberPassword) {
					accountField.setText(dataInputStream.readUTF());
					passwordField.setText(dataInputStream.readUTF());
				}
				dataInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any record whose first string differs from the one saveLoginInfo writes, including
			// the empty default after a read error, is cleared; values already read stay.
			if (!"1.7.0".equals(string)) ImageBank.clearRecord();
		}
		GameEngine.world.load(26);
		// Pins the canvas height, min and max alike, to half of rowCount times 24, plus 30.
		GameMidlet.canvas.maxHeight = GameMidlet.canvas.minHeight = GameConfig.rowCount * 24
				/ 2 + 30;
		// Fixes the camera at x 200 for the backdrop world.
		Camera.targetX = 200;
		Camera.cameraX = 200;
		// Rebuilt after loading so the list frame and scroller match the current screen.
		this.rebuildServerMenu();
		super.show();
	}

	public LoginScreen() {
		titleItem = new MenuItem("Menu", new OpenMenuAction(this));
		updateItem = new MenuItem("C\u1eadp nh\u1eadt", new UpdateAction(this));
		exitItem = new MenuItem("\u0110\u00f3ng", new CloseAction(this));
		submitRegistrationItem = new MenuItem(ItemNames.buttonLabels[0],
				new ServerAction(this));
		accountField = new InputField();
		passwordField = new InputField();
		confirmField = new InputField();
		// Needs the three fields created first, since it sets their positions; during construction
		// this is not yet the current screen, so no scroller viewport is set.
		layoutFields();
		accountField.setFocused(true);
		accountField.setInputType(3);
		passwordField.setInputType(2);
		confirmField.width = menuWidth;
		confirmField.setInputType(2);
		state = 0;
		// Screens wider than 200 get the first label, others the second.
		loginItem = new MenuItem(
				GameEngine.screenWidth > 200 ? ItemNames.menuLabels[0]
						: ItemNames.menuLabels[1], new ServerSelectAction(this));
		rememberItem = new MenuItem("Nh\u1edb", new RememberAction(this));
		// The left soft key opens the account menu until a submit swaps it.
		leftCommand = titleItem;
	}

	/**
	 * Computes all form geometry from the screen size. At scale 1 and width 240, menuWidth 210 is
	 * clamped to 99 and menuX = (141 >> 1) + 29 = 99; at width 128 menuWidth is forced to 80 with
	 * menuX 44. Rows are spaced by boxWidth / 7, which is 25 at scale 1, so the fields sit at boxY
	 * + 25, + 60 and + 95.
	 */
	public final void layoutFields() {
		if (GameEngine.screenHeight > 200)
			targetScrollY = GameEngine.centerY - 80;
		else
			targetScrollY = GameEngine.centerY - 65;
		scrollY = -50;
		// The box is 176 wide per scale unit plus 100 per step above 1, e.g. 452 at scale 2.
		boxWidth = (176 * ScreenScale.scale)
				+ (100 * (ScreenScale.scale - 1));
		boxHeight = 140 * ScreenScale.scale;
		boxX = GameEngine.centerX - (boxWidth / 2);
		boxY = (GameEngine.centerY - (boxHeight / 2)) + 25;
		menuWidth = GameEngine.screenWidth - 30;
		if (menuWidth < 70)
			menuWidth = 70;
		if (menuWidth > 99)
			menuWidth = 99;
		menuX = ((GameEngine.screenWidth - menuWidth) >> 1) + 29;
		if (GameEngine.screenWidth <= 128) {
			menuWidth = 80;
			menuX = ((GameEngine.screenWidth - menuWidth) >> 1) + 20;
		}
		// Each scale step above 1 moves the fields 40 px left.
		menuX -= (ScreenScale.scale - 1) * 40;
		accountField.y = boxY + boxWidth / 7;
		accountField.x = menuX;
		accountField.width = menuWidth * ScreenScale.scale;
		passwordField.y = boxY + ((boxWidth / 7) << 1) + 10;
		passwordField.x = menuX;
		passwordField.width = menuWidth * ScreenScale.scale;
		confirmField.y = boxY + (boxWidth / 7) * 3 + 20;
		confirmField.x = menuX;
		confirmField.width = menuWidth * ScreenScale.scale;
		// On a relayout while the list is open, the close command's action runs.
		if (this == GameEngine.currentScreen && loggingIn)
			exitItem.action.perform();
		hintX = passwordField.x - 40;
		// Checkbox row: four sevenths of boxHeight below boxY plus padding, which is boxY + 90 at
		// scale 1.
		hintY = boxY + ((boxHeight / 7) << 2) + (10 * ScreenScale.scale)
				+ (20 * (ScreenScale.scale - 1));
		this.rebuildServerMenu();
	}

	/**
	 * Sizes the shared FrameList to six rows at the top of the box. When this is the current
	 * screen, the scroller gets one row per city plus, while a city is expanded, the length of
	 * that city's serverNames row, which includes its title entry.
	 */
	private void rebuildServerMenu() {
		FrameList.getInstance().open("Chọn T. Phố", 176 * ScreenScale.scale,
				BaseScreen.lineHeight * 6, 1);
		FrameList.getInstance().y = boxY;
		if (this == GameEngine.currentScreen)
			GameEngine.scroller.setViewport(FrameList.getInstance().x,
					FrameList.getInstance().y + FrameList.margin,
					FrameList.getInstance().width, BaseScreen.lineHeight,
					FrameList.getInstance().width,
					(GameMidlet.serverNames.length * BaseScreen.lineHeight)
							+ (subIndex != -1 ? GameMidlet.serverNames[serverIndex].length
									* BaseScreen.lineHeight
									: 0),
					FrameList.getInstance().x,
					FrameList.getInstance().height
							- (FrameList.margin + (ScreenScale.padding << 1)),
					GameMidlet.serverNames.length
							+ (subIndex != -1 ? GameMidlet.serverNames[serverIndex].length
									: 0));
	}

	public final void fetchServerList() {
		GameEngine.showWaiting("Xin chờ...");
		String resp;
		if ((resp = GameMidlet.httpGet("http://serverlist.example/srvips/avatar2.txt")) == null)
		{
			// With no response the old lists stay and the method returns without saving.
			GameEngine.showMessage("Không thể kết nối, xin kiểm tra lại GPRS/3G/Wifi.");
			return;
		}
		// Sections are separated by '*'; each section is a city title line followed by "name:address:port" lines
		String[] s;
		GameMidlet.ports = new int[(s = GameEngine.font.split(resp, "*")).length - 1][];
		GameMidlet.addresses = new String[s.length - 1][];
		GameMidlet.serverNames = new String[s.length - 1][];
		for (int i = 1; i < s.length; i++) {
			String[] s2 = GameEngine.font.split(s[i], "\n");
			GameMidlet.serverNames[i - 1] = new String[s2.length - 1];
			// Addresses and ports are one shorter than serverNames because entry 0 of a names row
			// is the title, so server j maps to index j - 1.
			GameMidlet.addresses[i - 1] = new String[s2.length - 2];
			GameMidlet.ports[i - 1] = new int[s2.length - 2];
			GameMidlet.serverNames[i - 1][0] = s2[0];
			for (int j = 1; j < s2.length - 1; j++) {
				String[] s3 = GameEngine.font.split(s2[j], ":");
				GameMidlet.serverNames[i - 1][j] = s3[0];
				GameMidlet.addresses[i - 1][j - 1] = s3[1];
				// Drops the last character of the port text before parsing, so '1234' followed by
				// one extra character yields 1234. A bad number, or a line with fewer than three
				// parts, throws out of this method before hideWaiting.
				s3[2] = s3[2].substring(0, s3[2].length() - 1);
				GameMidlet.ports[i - 1][j - 1] = Integer
						.parseInt(s3[2]);
			}
		}
		ImageBank.saveServerList();
		GameEngine.hideWaiting();
		this.rebuildServerMenu();
	}

	/**
	 * Rebuilds the account menu each time; while registering, the first entry offers login instead
	 * of registration.
	 */
	protected final void showAccountMenu() {
		Vector vector = new Vector();
		registerItem = new MenuItem(
				GameEngine.screenWidth > 200 ? ItemNames.buttonLabels[0]
						: ItemNames.buttonLabels[1], new RegisterAction(this));
		if (!registering)
			vector.addElement(registerItem);
		else
			vector.addElement(new MenuItem(ItemNames.menuLabels[0],
					new LoginAction(this)));
		MenuItem exitItem = new MenuItem("Thoát", new QuitAction(this));
		vector.addElement(new MenuItem("Quên mật khẩu", new ForgotPasswordAction(
				this)));
		vector.addElement(new MenuItem("Cài đặt", new SettingsAction(this)));
		vector.addElement(new MenuItem("Câu hỏi thường gặp", new FaqAction(this)));
		vector.addElement(new MenuItem("Cập nhật game", new GameUpdateAction(this)));
		vector.addElement(new MenuItem("Hỗ trợ", new SupportAction(this)));
		vector.addElement(new MenuItem(" Xóa bộ nhớ tạm", new ClearCacheAction(this)));
		vector.addElement(exitItem);
		GameEngine.menu.show(vector, 0);
	}

	/**
	 * Flips the flag and shows the opposite action on rememberItem.
	 */
	protected final void toggleRememberPassword() {
		if (!rememberPassword) {
			rememberPassword = true;
			rememberItem.label = "Bỏ";
		} else {
			rememberPassword = false;
			rememberItem.label = "Nhớ";
		}
	}

	protected final void enableRegistration() {
		registering = true;
	}

	/**
	 * Checks, in order, for an empty account, an empty password, an empty confirmation and a
	 * mismatch, showing validationErrors 0 to 3 and stopping at the first that fails. Only then
	 * are the terms offered, with agree, disagree and view entries.
	 */
	protected final void submitRegistration() {
		if (accountField.getText().equals("")) {
			GameEngine.showMessage(ItemNames.validationErrors[0]);
			return;
		}
		if (passwordField.getText().equals("")) {
			GameEngine.showMessage(ItemNames.validationErrors[1]);
			return;
		}
		if (confirmField.getText().equals("")) {
			GameEngine.showMessage(ItemNames.validationErrors[2]);
			return;
		}
		if (!passwordField.getText().equals(confirmField.getText())) {
			GameEngine.showMessage(ItemNames.validationErrors[3]);
			return;
		}
		GameEngine.hideWaiting();
		lastActivityTime = System.currentTimeMillis();
		Vector vector;
		(vector = new Vector()).addElement(new MenuItem("Đồng ý",
				new AgreeAction(this)));
		vector.addElement(new MenuItem("Không đồng ý",
				new DisagreeAction(this)));
		vector.addElement(new MenuItem("Xem điều khoản", new ViewTermsAction(
				this)));
		GameEngine
				.showOptionDialog(
						"Bạn phải chấp nhận điều khoản của game trước khi đăng ký",
						vector);
	}

	/**
	 * Runs in stages, one per call: with an empty password it moves focus there; the first full
	 * call opens the list; the next picks a server if none is chosen; after that it logs in.
	 */
	protected final void submitLogin() {
		// The account is lower-cased and trimmed; the password is used as typed.
		String account = accountField.getText().toLowerCase().trim();
		String password = passwordField.getText();
		if (account.equals(""))
			return;
		if (password.equals(""))
		{
			state = 1;
			accountField.setFocused(false);
			passwordField.setFocused(true);
			return;
		}
		// Swaps the soft keys to update and close while the list is open.
		if (!loggingIn) {
			loggingIn = true;
			leftCommand = updateItem;
			rightCommand = exitItem;
			this.rebuildServerMenu();
			GameEngine.scroller.scrollTo(serverIndex);
			return;
		}
		if (subIndex == -1) {
			// Picks a random server as 1 plus RandomUtil.nextInt of length - 1, which skips entry
			// 0, the title, and then scrolls to its row.
			subIndex = 1 + RandomUtil.nextInt(GameMidlet.serverNames[serverIndex].length - 1);
			this.rebuildServerMenu();
			GameEngine.scroller.scrollTo(serverIndex
					+ subIndex);
			return;
		}
		GameEngine.showWaiting("Đang đăng nhập...");
		lastActivityTime = System.currentTimeMillis();
		if (subIndex < 0)
			GameEngine.showMessage("Bạn chưa chọn máy chủ.");
		else {
			// Saved before the login request, so the record holds this attempt's city and, when
			// remembering, its credentials.
			saveLoginInfo();
			GameEngine.resetInput();
			// The server id is the hash of the hotline string.
			NetClient.getInstance().setServerId(hotline.hashCode());
			NetClient.getInstance().login(accountField.getText().toLowerCase().trim(),
					passwordField.getText(), "1.7.0");
		}
	}

	public final void update() {
		// Quit after five minutes without activity
		if ((System.currentTimeMillis() - lastActivityTime) / 1000L > 300L)
			GameMidlet.midlet.notifyDestroyed();
		// Fields update only in form mode while this screen is current; the right soft key follows
		// the focused field.
		if (!loggingIn && this == GameEngine.currentScreen) {
			accountField.update();
			passwordField.update();
			if (registering)
				confirmField.update();
			if (accountField.isFocused())
				rightCommand = accountField.menuItem;
			else if (passwordField.isFocused())
				rightCommand = passwordField.menuItem;
			else if (confirmField.isFocused())
				rightCommand = confirmField.menuItem;
		}
		if (targetScrollY != scrollY)
			scrollY += targetScrollY - scrollY >> 1;
		// Center key: the registration submit while registering, otherwise the remember toggle at
		// state 2, otherwise login.
		if (registering)
			centerCommand = submitRegistrationItem;
		else if (state == 2)
			centerCommand = rememberItem;
		else
			centerCommand = loginItem;
		GameEngine.world.update();
	}

	/**
	 * Refreshes the idle timer and passes the key to the focused field only, then to the base
	 * screen.
	 */
	public final void handleKey(int key) {
		lastActivityTime = System.currentTimeMillis();
		if (accountField.isFocused())
			accountField.handleKey(key);
		else if (passwordField.isFocused())
			passwordField.handleKey(key);
		else if (confirmField.isFocused())
			confirmField.handleKey(key);
		super.handleKey(key);
	}

	public final void paint(Graphics g) {
		paintForm(g);
		super.paint(g);
	}

	/**
	 * Always draws the world and the background; the form or list is added only when no popup is
	 * open and this is the current screen.
	 */
	public final void paintForm(Graphics g) {
		GameEngine.world.paint(g);
		GameEngine.world.paintForeground(g);
		GameEngine.paintOverlay(g);
		int offset = 0;
		// Narrow screens lift the background 10 px.
		if(GameEngine.screenWidth < 200)
		{
			offset = 10;
		}
		g.drawImage(BaseScreen.backgroundImage, GameEngine.centerX,
				scrollY - offset, 3);
		if (GameEngine.popup != null
				|| this != GameEngine.currentScreen)
			return;
		if (loggingIn) {
			FrameList.getInstance().paint(g);
			// Moves the origin inside the frame and clips to its inner area, then shifts by the
			// scroll offset so rows scroll under the clip.
			g.translate(FrameList.getInstance().x + 4,
					FrameList.getInstance().y + FrameList.margin
							+ ScreenScale.padding);
			g.setClip(0, 0, FrameList.getInstance().width - 9,
					FrameList.getInstance().height
							- (FrameList.margin + (ScreenScale.padding << 1)));
			g.translate(0, -ScrollState.offset);
			if (!busy) {
				// The highlighted row is serverIndex plus subIndex, since a city's servers follow
				// its row: server 1 of city 2 is row 3.
				FrameList
						.drawPanel(
								g,
								2,
								(serverIndex * BaseScreen.lineHeight)
										+ (subIndex != -1 ? subIndex
												* BaseScreen.lineHeight
												: 0),
								FrameList.getInstance().width - 12,
								BaseScreen.lineHeight);
			}
			// Rows start with the text centred vertically in lineHeight.
			int i2 = (BaseScreen.lineHeight - GameEngine.font.getHeight()) / 2;
			for (int n = 0; n < GameMidlet.serverNames.length; ++n) {
				GameEngine.font.drawString(g, GameMidlet.serverNames[n][0],
						14, i2, 0);
				g.drawImage(icons[0], 8, i2
						+ (GameEngine.font.getHeight() / 2), 3);
				i2 += BaseScreen.lineHeight;
				// Only the expanded city lists its servers, from entry 1 on.
				if (subIndex != -1
						&& serverIndex == n) {
					for (int index = 1; index < GameMidlet.serverNames[n].length; ++index) {
						GameEngine.font.drawString(g, GameMidlet.serverNames[n][index],
								20, i2, 0);
						g.drawImage(icons[1], 12, i2
								+ (GameEngine.font.getHeight() / 2), 3);
						i2 += BaseScreen.lineHeight;
					}
				}
			}
		} else {
			FrameList.drawFrame(g, boxX, boxY,
					boxWidth, boxHeight);
			if (!hotline.equals(""))
				GameEngine.font.drawString(g, new StringBuffer("Hotline: ")
						.append(hotline).toString(),
						boxX + boxWidth - 8,
						boxY + boxHeight
								- GameEngine.font.getHeight() - 4, 1);
			accountField.paint(g);
			g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
			// Both labels end at the same x, found from the width of the password label.
			int xOff = GameEngine.font.getWidth("Mật khẩu:");
			GameEngine.font.drawString(g, "Tài khoản:",
					accountField.x - xOff - 5 * ScreenScale.scale,
					(accountField.y + accountField.height / 2)
							- (GameEngine.font.getHeight() / 2), 0);
			GameEngine.font.drawString(g, "Mật khẩu:",
					passwordField.x - xOff - 5 * ScreenScale.scale,
					(passwordField.y + accountField.height / 2)
							- (GameEngine.font.getHeight() / 2), 0);
			if (!registering) {
				// Checkbox frame 1 when focused, else 0; frame 2 is drawn over it when
				// remembering.
				int frame = 0;
				if (state == 2) {
					frame = 1;
				}
				rememberSprite.paintFrame(frame, hintX,
						hintY + (GameEngine.font.getHeight() / 2), 0, g);
				if (rememberPassword)
					rememberSprite.paintFrame(2, hintX,
							hintY + (GameEngine.font.getHeight() / 2), 0, g);
				GameEngine.font.drawString(g, "Nhớ mật khẩu",
						hintX + 15 * ScreenScale.scale,
						hintY + rememberSprite.height / 2, 0);
			} else {
				// The confirm label takes two lines, half a font height above and below the
				// field's centre.
				GameEngine.font.drawString(g, "Nhập lại", confirmField.x - xOff - 5 * ScreenScale.scale,
						(confirmField.y + accountField.height / 2) - (GameEngine.font.getHeight() / 2) - GameEngine.font.getHeight() / 2, 0);
				GameEngine.font.drawString(g, "Mật khẩu:", confirmField.x - xOff - 5 * ScreenScale.scale,
						(confirmField.y + accountField.height / 2) - (GameEngine.font.getHeight() / 2) + GameEngine.font.getHeight() / 2, 0);
				confirmField.paint(g);
			}
			passwordField.paint(g);
		}
	}

	/**
	 * A tap in form mode on the checkbox area focuses it, and a second tap there toggles
	 * remembering; a tap elsewhere focuses the password. Keys 2 and 8 step back and forward: in
	 * list mode through cities or servers, in form mode through states 0 to 2 with wrap.
	 */
	public final void handleInput() {
		boolean active = GameEngine.pointerPressed; // a key or a tap keeps the five minutes from running out
		for (int k = 0; k < GameEngine.keys.length; k++)
			active |= GameEngine.keys[k];
		if (active)
			lastActivityTime = System.currentTimeMillis();
		if (GameEngine.pointerPressed && !loggingIn &&
				GameEngine.isPointerIn(0, 0, GameEngine.screenWidth,
						GameEngine.screenHeight)) {
			if (GameEngine.isPointerIn(hintX, hintY, 70,
					BaseScreen.buttonHeight)) {
				if (state == 2)
					toggleRememberPassword();
				state = 2;
			} else {
				state = 1;
			}
		}
		if (GameEngine.keys[2]) {
			if (loggingIn) {
				// Consumed here so one press moves the list by one step.
				GameEngine.keys[2] = false;
				if (subIndex == -1) {
					this.selectServer(serverIndex - 1, true);
				} else {
					this.selectSubServer(subIndex - 1, true);
				}
				GameEngine.scroller.scrollTo(serverIndex
						+ (subIndex != -1 ? subIndex : 0));
			} else if (state > 0) {
				--state;
			} else {
				state = 2;
			}
		}
		if (GameEngine.keys[8]) {
			if (loggingIn) {
				GameEngine.keys[8] = false;
				if (subIndex != -1)
					this.selectSubServer(subIndex + 1, true);
				if (subIndex == -1)
					this.selectServer(serverIndex + 1, true);
				GameEngine.scroller.scrollTo(serverIndex
						+ (subIndex != -1 ? subIndex : 0));
			} else if (state < 2) {
				++state;
			} else {
				state = 0;
			}
		}
		// In form mode the new state sets focus; at state 2 without registering nothing is focused
		// and the right soft key is removed.
		if (!loggingIn && (GameEngine.keys[2] || GameEngine.keys[8])) {
			GameEngine.resetInput();
			if (state == 0) {
				accountField.setFocused(true);
				passwordField.setFocused(false);
				confirmField.setFocused(false);
			} else if (state == 1) {
				accountField.setFocused(false);
				passwordField.setFocused(true);
				confirmField.setFocused(false);
			} else {
				accountField.setFocused(false);
				passwordField.setFocused(false);
				rightCommand = null;
				if (registering)
					confirmField.setFocused(true);
			}
		}
		super.handleInput();
	}

	/**
	 * Selection by row index while the list is open: with no city expanded it picks a city,
	 * otherwise a row within the expanded list.
	 */
	public final void selectItem(int index, boolean b) {
		if (loggingIn) {
			if (subIndex == -1) {
				this.selectServer(index, b);
			} else {
				this.selectSubServer(index, b);
			}
			GameEngine.scroller.scrollTo(serverIndex
					+ (subIndex != -1 ? subIndex : 0));
		}
	}

	/**
	 * Choosing the highlighted city again with b set, when not busy, expands it at server 1.
	 * Otherwise the index wraps: with 3 cities, -1 becomes 2 and 3 becomes 0.
	 */
	private void selectServer(int n, boolean b) {
		if (!busy && serverIndex == n && b)
		{
			subIndex = 1;
			this.rebuildServerMenu();
			return;
		}
		serverIndex = n;
		if (serverIndex < 0)
			serverIndex = GameMidlet.serverNames.length - 1;
		if (serverIndex >= GameMidlet.serverNames.length)
			serverIndex = 0;
	}

	/**
	 * n is a list row. The expanded city's own row collapses it. Otherwise n becomes an offset
	 * into that city's names: choosing the already selected server runs the center command, an
	 * offset in range selects that server, and one outside the range collapses the city when b is
	 * set. With city 1 expanded, row 3 selects server 2.
	 */
	private void selectSubServer(int n, boolean b) {
		if (b && n == serverIndex) {
			subIndex = -1;
			this.rebuildServerMenu();
			return;
		}
		n -= serverIndex;
		if (b && !busy && subIndex == n && b)
			centerCommand.action.perform();
		if (n >= 0 && n < GameMidlet.serverNames[serverIndex].length) {
			subIndex = n;
		} else if (b) {
			subIndex = -1;
			this.rebuildServerMenu();
		}
	}

	/**
	 * Writes the avlogin record in the order show reads it; account and password are added only
	 * when remembering. Errors are only printed.
	 */
	public final void saveLoginInfo() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);
		try {
			dataOutputStream.writeUTF("1.7.0");
			dataOutputStream.writeByte(serverIndex);
			dataOutputStream.writeUTF(hotline);
			dataOutputStream.writeBoolean(rememberPassword);
			if (rememberPassword) {
				dataOutputStream
						.writeUTF(getInstance().accountField.getText());
				dataOutputStream.writeUTF(getInstance().passwordField
						.getText());
			}
			RandomUtil.saveRecord("avlogin",
					byteArrayOutputStream.toByteArray());
			dataOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets other classes return the screen from the list to the form by clearing loggingIn.
	 */
	static void setLoggingIn(LoginScreen screen, boolean b) {
		screen.loggingIn = false;
	}

	/**
	 * Clears registering so the form returns to login mode.
	 */
	static void setRegistering(LoginScreen screen, boolean b) {
		screen.registering = false;
	}
}
