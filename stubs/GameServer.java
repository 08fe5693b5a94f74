// A STAND-IN for the game's real server, which cannot be had: a small in-memory server for trying the
// client and for its tests. Run: java stubs/GameServer.java [gamePort] [httpPort]   (defaults 19128 18080)
// HTTP port: answers the server-list request (as a proxy gets it) with cities whose servers are this game port.
// Game port: messages are type (byte), length (int), payload; the types are listed in stubs/README.md.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class GameServer {
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, Integer> ids = new HashMap<>();
    final int gamePort;
    /** Each player's purse, shared by the farm, the shops and the home: xu, $ and lượng, as the client's Avatar.money. */
    final Map<Integer, int[]> purses = new HashMap<>();

    int[] purse(int id) {
        return purses.computeIfAbsent(id, k -> new int[] { 5000, 500, 20 });
    }

    GameServer(int gamePort) {
        this.gamePort = gamePort;
        passwords.put("test", "123");
        ids.put("test", 1);
        passwords.put("hoa", "123");
        ids.put("hoa", 2);
        homeSetup();
        passwords.put("lan", "123");
        ids.put("lan", 3);
        farm.setUp();
    }

    public static void main(String[] args) throws Exception {
        int gamePort = args.length > 0 ? Integer.parseInt(args[0]) : 19128;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        GameServer server = new GameServer(gamePort);
        ServerSocket http = new ServerSocket(httpPort, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> server.serveHttp(http)).start();
        ServerSocket game = new ServerSocket(gamePort, 50, InetAddress.getLoopbackAddress());
        System.out.println("stand-in game server: game port " + gamePort + ", server list on http port " + httpPort);
        while (true) {
            Socket s = game.accept();
            new Thread(() -> server.serveGame(s)).start();
        }
    }

    /** The server list: '*' starts a city, then "name:address:port\r\n" lines. A city on a closed port shows a refused connection. */
    String serverList() {
        return "*Hà Nội\nHN 1:127.0.0.1:" + gamePort + "\r\nHN 2:127.0.0.1:" + gamePort + "\r\n"
                + "*TP Hồ Chí Minh\nSG 1:127.0.0.1:" + gamePort + "\r\n"
                + "*Đà Nẵng (bảo trì)\nĐN 1:127.0.0.1:" + (gamePort + 2) + "\r\n";
    }

    void serveHttp(ServerSocket http) {
        while (true) {
            try (Socket s = http.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                String request = in.readLine();
                while (true) {
                    String line = in.readLine();
                    if (line == null || line.isEmpty()) break;
                }
                boolean found = request != null && request.contains("/srvips/avatar2.txt");
                byte[] body = (found ? serverList() : "not found").getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(((found ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found") + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    final FarmPart farm = new FarmPart(this);

    /** One player's connection and what the server knows of it. */
    class Session {
        final DataOutputStream out;
        String account;
        int area, room = -1; // the housing area chosen in the hub, the home the player is in (owner id)
        int[] pendingTiles; // tiles painted, waiting for the price to be confirmed

        Session(OutputStream out) {
            this.out = new DataOutputStream(out);
        }

        void send(int type, Writer w) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            w.write(new DataOutputStream(bytes));
            synchronized (out) {
                out.writeByte(type);
                out.writeInt(bytes.size());
                bytes.writeTo(out);
                out.flush();
            }
        }
    }

    interface Writer {
        void write(DataOutputStream d) throws IOException;
    }

    void serveGame(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Session s = new Session(socket.getOutputStream());
            while (true) {
                byte type = in.readByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                synchronized (this) {
                    handle(s, type, new DataInputStream(new ByteArrayInputStream(payload)));
                }
            }
        } catch (EOFException e) {
            // the client left
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void handle(Session s, int type, DataInputStream in) throws IOException {
        switch (type) {
            case 1: { // login: account, password, version, server id
                String account = in.readUTF(), password = in.readUTF();
                if (!password.equals(passwords.get(account))) {
                    s.send(2, d -> d.writeUTF("Sai tên tài khoản hoặc mật khẩu."));
                    return;
                }
                s.account = account;
                s.send(1, d -> { d.writeInt(ids.get(account)); d.writeUTF(account); });
                sendShopState(s);
                s.send(77, d -> { d.writeInt(240); d.writeUTF("Chào mừng " + account + " đến với nông trại!"); });
                int[] money = farm.farmer(ids.get(account)).money; // the money kept for the player comes over as a transfer
                s.send(75, d -> { d.writeInt(money[1]); d.writeInt(money[1]); });
                return;
            }
            case 3: { // register: account, password
                String account = in.readUTF(), password = in.readUTF();
                boolean free = !passwords.containsKey(account);
                if (free) {
                    passwords.put(account, password);
                    ids.put(account, ids.size() + 1);
                }
                s.send(4, d -> { d.writeBoolean(free); d.writeUTF(free ? "Đăng ký thành công. Mời bạn đăng nhập." : "Tài khoản đã có người dùng."); });
                return;
            }
            case (byte) 130: case (byte) 132: case (byte) 134: case (byte) 136:
                shop(s, type & 0xff, in);
                return;
            case (byte) 150: home(s, in.readByte(), in); return;
            case (byte) 151: { String text = in.readUTF(); s.send(173, d -> { d.writeInt(ids.get(s.account)); d.writeUTF(text); }); return; }
            case (byte) 152: // command: 21 leaves the room for the hub
                if (in.readByte() == 21) { leaveRoom(s); sendArea(s); }
                return;
            case (byte) 153: sendFriends(s, 169); return;
            default:
                if (s.account == null || !farm.handle(s, ids.get(s.account), type, in))
                    System.out.println("unknown message type " + type);
        }
    }

    // ---- Shops: the clothes catalogue, the item shop, and each account's purse, level, fullness, pet and look ----
    /** id, parent index (-1: a base), shop, slot, money price, coin price, gender (0 both, 1 male, 2 female), level. */
    static final int[][] CLOTHES = { {1, -1, 1, 10, 500, 0, 1, 1}, {2, 0, 1, 10, 600, 0}, {3, -1, 1, 20, 800, 2, 1, 1},
        {4, -1, 1, 20, 0, 5, 1, 5}, {5, -1, 1, 10, 400, 0, 2, 1}, {6, -1, 1, 20, 700, 0, 2, 1}, {7, -1, 1, 20, 300, 1, 0, 2},
        {8, -1, 2, 30, 300, 0, 1, 1}, {9, -1, 2, 30, 300, 0, 2, 1}, {10, -1, 2, 40, 0, 3, 0, 2}, {11, -1, 2, 50, 1000, 0, 0, 4},
        {12, -1, 0, 10, 0, 0, 0, 0}, {13, -1, 0, 20, 0, 0, 0, 0} };
    static final String[] CLOTHES_NAMES = { "jean xanh", "jean đen", "sơ mi trắng", "vest", "lửng hồng", "thun nữ",
        "phông", "tóc ngắn", "tóc dài", "mũ lưỡi trai", "kính râm", "cũ", "cũ" };
    /** The item shop: id, price ($), category (4 food, 5 for a pet), icon, fullness it gives. */
    static final int[][] GOODS = { {1, 50, 4, 0, 30}, {2, 120, 4, 1, 60}, {3, 80, 5, 2, 0}, {4, 200000, 1, 3, 0} };
    static final String[] GOODS_NAMES = { "Bánh mì", "Cơm hộp", "Thức ăn thú cưng", "Bó hoa" };
    static final String[] GOODS_TEXT = { "No thêm 30", "No thêm 60", "Cho vật nuôi ăn", "Tặng bạn bè" };
    /** The shops offered (ids 1..3): clothes shops of types 1 and 2, then the item shop. */
    static final String[] SHOPS = { "Shop quần áo", "Shop phụ kiện", "Cửa hàng vật phẩm" };

    static class Shopper {
        final int[] purse; // money (xu), gold ($), coins (lượng)
        int level = 3, fullness = 60, pet = -1, gender = 1, choice = -1, shop, requests;
        Shopper(int[] purse) { this.purse = purse; }
        final List<Integer> parts = new ArrayList<>(List.of(12, 3, 8));
    }

    final Map<String, Shopper> shoppers = new HashMap<>();

    static int clothes(int id) {
        for (int i = 0; i < CLOTHES.length; i++) if (CLOTHES[i][0] == id) return i;
        return -1;
    }

    /** After login: the catalogue (139), then the player's state (138). */
    void sendShopState(Session s) throws IOException {
        s.send(139, d -> {
            d.writeShort(CLOTHES.length);
            for (int i = 0; i < CLOTHES.length; i++) {
                int[] c = CLOTHES[i];
                d.writeShort(c[0]); d.writeShort(c[1]); d.writeByte(c[2]); d.writeByte(c[3]); d.writeInt(c[4]); d.writeInt(c[5]);
                d.writeUTF(CLOTHES_NAMES[i]);
                if (c[1] == -1) { d.writeByte(c[6]); d.writeByte(c[7]); }
            }
        });
        sendState(s);
    }

    /** The player's state (138): after login, and after the home has charged or paid. */
    void sendState(Session s) throws IOException {
        Shopper p = shoppers.computeIfAbsent(s.account, a -> new Shopper(purse(ids.get(a))));
        s.send(138, d -> {
            d.writeInt(p.purse[0]); d.writeInt(p.purse[1]); d.writeInt(p.purse[2]); d.writeByte(p.level); d.writeByte(p.fullness);
            d.writeShort(p.pet); d.writeByte(p.gender); d.writeByte(p.parts.size());
            for (int id : p.parts) d.writeShort(id);
        });
    }

    /** A list (131): the shops (type 0, answered by the choice p.choice) or the goods (type 1). */
    void sendList(Session s, Shopper p, int type) throws IOException {
        String[] names = type == 0 ? SHOPS : GOODS_NAMES;
        s.send(131, d -> {
            d.writeByte(type); d.writeByte(0); d.writeShort(p.choice); d.writeShort(0); d.writeByte(names.length);
            for (int i = 0; i < names.length; i++) {
                d.writeShort(type == 0 ? i + 1 : GOODS[i][0]); d.writeUTF(names[i]);
                d.writeUTF(type == 0 ? "Vào " + names[i] : GOODS_TEXT[i]);
                d.writeInt(type == 0 ? 0 : GOODS[i][1]); d.writeByte(type == 0 ? 0 : GOODS[i][2]); d.writeByte(type == 0 ? i : GOODS[i][3]);
            }
        });
    }

    void shop(Session s, int type, DataInputStream in) throws IOException {
        Shopper p = shoppers.computeIfAbsent(s.account, a -> new Shopper(purse(ids.get(a))));
        if (type == 130) { // a request: 9 the shops
            if (in.readByte() == 9) {
                p.choice = ++p.requests;
                sendList(s, p, 0);
            }
        } else if (type == 132) { // the answer to a choice: the shop's id, -1 declined or left
            int request = in.readShort(), id = in.readShort();
            if (request != p.choice) return;
            p.shop = id;
            if (id == -1) p.choice = -1;
            else if (id == 3) sendList(s, p, 1);
            else if (id == 1 || id == 2) s.send(133, d -> { d.writeByte(id); d.writeShort(request); });
        } else if (type == 134) { // buy clothes: the item, paid with money (1) or coins (2)
            int id = in.readShort(), cost = in.readByte(), i = clothes(id);
            int[] c = i < 0 ? null : CLOTHES[i], base = c == null ? null : c[1] >= 0 ? CLOTHES[c[1]] : c;
            int price = c == null || cost < 1 || cost > 2 ? 0 : c[3 + cost];
            boolean ok = price > 0 && p.choice != -1 && c[2] == p.shop && (base[6] == 0 || base[6] == p.gender)
                    && p.level >= base[7] && !p.parts.contains(id) && (cost == 1 ? p.purse[0] : p.purse[2]) >= price;
            if (ok) {
                if (cost == 1) p.purse[0] -= price; else p.purse[2] -= price;
                p.parts.removeIf(x -> CLOTHES[clothes(x)][3] == c[3]);
                p.parts.add(id);
            }
            s.send(135, d -> { d.writeShort(ok ? id : -1); d.writeInt(cost == 2 ? p.purse[2] : p.purse[0]); d.writeByte(cost); });
        } else { // 136, buy from the item shop: the item
            int id = in.readShort(), i = 0;
            while (i < GOODS.length && GOODS[i][0] != id) i++;
            int[] g = i < GOODS.length ? GOODS[i] : null;
            String refusal = g == null ? "Không có vật phẩm này." : p.purse[1] < g[1] ? "Bạn không đủ tiền"
                    : g[2] == 4 && p.fullness >= 100 ? "Đừng ăn nhiều quá." : g[2] == 5 && p.pet == -1 ? "Bạn không có vật nuôi." : null;
            if (refusal == null) {
                p.purse[1] -= g[1];
                p.fullness = Math.min(100, p.fullness + g[4]);
            }
            String text = refusal != null ? refusal : "Bạn đã mua " + GOODS_NAMES[i] + ".";
            s.send(137, d -> { d.writeInt(p.purse[1]); d.writeByte(p.fullness); d.writeUTF(text); });
        }
    }

    // ---- The home: message types 150-173, stubs/README.md "Home" ----
    static final int W = 10, THRESHOLD = 3, VOID = 6, DOOR = 7, TILE_VERSION = 3;
    // tile types: floors below THRESHOLD, then walls, the void and the door; name, price in xu, in lượng (-1: not sold for it)
    static final String[] TILE_NAMES = { "Sàn gỗ", "Sàn đá", "Thảm đỏ", "Tường kem", "Tường xanh", "Tường hồng", "Trống", "Cửa" };
    static final int[][] TILE_PRICES = { { 100, -1 }, { 200, -1 }, { -1, 3 }, { 100, -1 }, { 150, -1 }, { -1, 2 }, { -1, -1 }, { -1, -1 } };
    static final int[] TILE_COLORS = { 0xc8a060, 0xb0b0b0, 0xc04060, 0xf0e0c0, 0x7090d0, 0xf0a0c0, 0x202020, 0x804020 };
    // furniture: type id, "group:name", xu, lượng, kind (1 floor, 2 wall), footprint type, frame, draw offset x, y, footprint cells
    static final Object[][] FURNITURE = {
        { 0, "Giường:Giường gỗ", 500, -1, 1, 1, 0, 0, -12, new int[] { 0, 0, 1, 0 } },
        { 1, "Giường:Giường hồng", -1, 5, 1, 1, 1, 0, -12, new int[] { 0, 0, 1, 0 } },
        { 2, "Bàn:Bàn tròn", 300, -1, 1, 0, 2, 0, 0, new int[] { 0, 0 } },
        { 3, "Tranh:Tranh hoa", 200, 2, 2, 0, 3, 2, -20, new int[0] },
        { 4, "Tranh:Tranh biển", 250, -1, 2, 0, 4, 2, -20, new int[0] },
        { 5, "Cây:Chậu cây", 150, -1, 1, 2, 5, 2, -8, new int[] { 0, 0 } } };
    // frames: image (f0.. in home.av), x, y, width, height
    static final int[][] FRAMES = { { 0, 0, 0, 48, 36 }, { 1, 0, 0, 48, 36 }, { 2, 0, 0, 24, 24 }, { 3, 0, 0, 20, 16 }, { 4, 0, 0, 20, 16 }, { 5, 0, 0, 20, 32 } };

    /** A home: its area, tiles, pieces (type, x, y pixels, rotation), the avatars in it (id, name, x, y), its password. */
    static class Home {
        int area; short[] tiles; String password = "";
        final List<int[]> pieces = new ArrayList<>();
        final List<Object[]> avatars = new ArrayList<>();
    }
    final Map<Integer, Home> homes = new HashMap<>();
    final Map<Integer, List<Integer>> friends = new HashMap<>();

    void homeSetup() {
        homes.put(1, room(0, 3, 0, new int[][] { { 0, 24, 72, 0 }, { 3, 120, 48, 0 }, { 5, 192, 48, 0 } }, 101, "Lan", 60, 150, 102, "Minh", 180, 150));
        homes.put(2, room(1, 4, 1, new int[][] { { 2, 96, 96, 0 } }, 2, "hoa", 120, 120));
        friends.put(1, List.of(2));
        friends.put(2, List.of(1));
    }

    /** Two rows of wall, floor, and a bottom row of void with a door of two tiles in the middle. */
    static Home room(int area, int wall, int floor, int[][] pieces, Object... avatars) {
        Home h = new Home();
        h.area = area;
        h.tiles = new short[W * 9];
        for (int i = 0; i < h.tiles.length; i++)
            h.tiles[i] = (short) (i < 2 * W ? wall : i < 8 * W ? floor : i % W == 4 || i % W == 5 ? DOOR : VOID);
        h.pieces.addAll(Arrays.asList(pieces));
        for (int i = 0; i < avatars.length; i += 4)
            h.avatars.add(new Object[] { avatars[i], avatars[i + 1], avatars[i + 2], avatars[i + 3] });
        return h;
    }

    /** The tile sheet: one column of 24x24 tiles in the type colours, floors striped and walls bricked. */
    static byte[] tileSheet() throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(24, 24 * TILE_COLORS.length, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < 24; x++) {
                int t = y / 24, c = TILE_COLORS[t];
                boolean line = t < THRESHOLD ? y % 24 == 23 || x == 23 : t < VOID && (y % 12 == 11 || (x + y / 12 * 12) % 24 == 0);
                img.setRGB(x, y, line ? (c >> 1) & 0x7f7f7f : c);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    int id(Session s) { return ids.get(s.account); }
    Home myHome(Session s) { return homes.computeIfAbsent(id(s), k -> room(0, 3, 0, new int[0][])); } // an account registered here gets an empty home

    void sendArea(Session s) throws IOException {
        s.send(160, d -> { d.writeByte(myHome(s).area); d.writeShort(TILE_VERSION); });
    }

    void sendFriends(Session s, int type) throws IOException {
        List<Integer> list = friends.getOrDefault(id(s), List.of());
        s.send(type, d -> {
            d.writeByte(list.size());
            for (int f : list) {
                d.writeInt(f);
                if (type == 169) d.writeUTF(ids.entrySet().stream().filter(e -> e.getValue() == f).findFirst().get().getKey());
                d.writeByte(homes.get(f).area);
            }
        });
    }

    void leaveRoom(Session s) {
        if (s.room != -1) homes.get(s.room).avatars.removeIf(a -> (int) a[0] == id(s));
        s.room = -1;
    }

    void sendRoom(Session s, int owner) throws IOException {
        leaveRoom(s);
        Home h = homes.get(owner);
        s.room = owner;
        if (owner != id(s)) h.avatars.add(new Object[] { id(s), s.account, 120, 186 });
        s.send(163, d -> {
            d.writeByte(h.area); d.writeInt(owner); d.writeByte(W);
            d.writeShort(h.tiles.length);
            for (short t : h.tiles) d.writeShort(t);
            d.writeByte(h.avatars.size());
            for (Object[] a : h.avatars) { d.writeInt((int) a[0]); d.writeUTF((String) a[1]); d.writeShort((int) a[2]); d.writeShort((int) a[3]); }
            d.writeByte(h.pieces.size());
            for (int[] p : h.pieces) { d.writeShort(p[0]); d.writeShort(p[1]); d.writeShort(p[2]); d.writeByte(p[3]); }
        });
    }

    void message(Session s, String text) throws IOException { s.send(171, d -> d.writeUTF(text)); }

    String wallet(int[] m) { return " Còn " + m[0] + " xu, " + m[2] + " lượng."; }

    /** A home request (type 150): a code byte, then ints (and text) as stubs/README.md says. */
    void home(Session s, int code, DataInputStream in) throws IOException {
        System.out.println(s.account + ": home request " + code);
        Home mine = myHome(s);
        int[] m = purse(id(s));
        switch (code) {
            case 1: // join a housing area: the furniture catalogue, then the player's area and the tile sheet's version
                s.area = in.readInt();
                s.send(172, d -> {
                    d.writeByte(FRAMES.length);
                    for (int[] f : FRAMES) { d.writeByte(f[0]); for (int i = 1; i < 5; i++) d.writeShort(f[i]); }
                    d.writeByte(FRAMES.length);
                    d.writeByte(FURNITURE.length);
                    for (Object[] f : FURNITURE) {
                        d.writeShort((int) f[0]); d.writeUTF((String) f[1]); d.writeInt((int) f[2]); d.writeInt((int) f[3]);
                        d.writeByte((int) f[4]); d.writeByte((int) f[5]); d.writeByte((int) f[6]); d.writeShort((int) f[7]); d.writeShort((int) f[8]);
                        int[] cells = (int[]) f[9];
                        d.writeByte(cells.length / 2);
                        for (int c : cells) d.writeByte(c);
                    }
                });
                sendArea(s);
                return;
            case -73: { byte[] png = tileSheet(); s.send(161, d -> { d.writeShort(THRESHOLD); d.write(png); }); return; }
            case -43:
                s.send(162, d -> {
                    d.writeByte(TILE_NAMES.length);
                    for (int i = 0; i < TILE_NAMES.length; i++) { d.writeUTF(TILE_NAMES[i]); d.writeInt(TILE_PRICES[i][0]); d.writeInt(TILE_PRICES[i][1]); }
                });
                return;
            case 2: s.send(164, d -> d.writeByte(s.area)); return;
            case 3: sendRoom(s, id(s)); return;
            case 4: sendRoom(s, in.readInt()); return;
            case 5: { // painted tiles: priced against the saved ones (the door stays), to confirm
                int[] t = new int[mine.tiles.length], cost = new int[2];
                for (int i = 0; i < t.length; i++) {
                    t[i] = in.readInt();
                    if (mine.tiles[i] == DOOR) t[i] = DOOR;
                    else if (t[i] != mine.tiles[i]) {
                        if (t[i] < 0 || t[i] >= VOID || (t[i] < THRESHOLD) != (mine.tiles[i] < THRESHOLD)) { s.send(165, d -> { d.writeShort(2); d.writeUTF("Không lát được gạch này."); }); return; }
                        cost[TILE_PRICES[t[i]][0] != -1 ? 0 : 1] += TILE_PRICES[t[i]][TILE_PRICES[t[i]][0] != -1 ? 0 : 1];
                    }
                }
                s.pendingTiles = t;
                s.send(165, d -> { d.writeShort(0); d.writeUTF("Lát gạch, sơn tường hết " + cost[0] + " xu, " + cost[1] + " lượng. Đồng ý không?"); });
                return;
            }
            case 6: { // the painting's price confirmed (1) or refused (0)
                boolean yes = in.readInt() == 1;
                int[] t = s.pendingTiles, cost = new int[2];
                s.pendingTiles = null;
                if (!yes || t == null) { s.send(165, d -> { d.writeShort(2); d.writeUTF("Đã hủy, nhà trở lại như cũ."); }); return; }
                for (int i = 0; i < t.length; i++)
                    if (t[i] != mine.tiles[i]) cost[TILE_PRICES[t[i]][0] != -1 ? 0 : 1] += TILE_PRICES[t[i]][TILE_PRICES[t[i]][0] != -1 ? 0 : 1];
                if (cost[0] > m[0] || cost[1] > m[2]) { s.send(165, d -> { d.writeShort(2); d.writeUTF("Bạn không đủ tiền."); }); return; }
                m[0] -= cost[0]; m[2] -= cost[1];
                for (int i = 0; i < t.length; i++) mine.tiles[i] = (short) t[i];
                sendState(s);
                s.send(165, d -> { d.writeShort(1); d.writeUTF("Đã lưu nhà." + wallet(m)); });
                return;
            }
            case 7: { // buy: type, cell x, y, currency (0 xu, 1 lượng)
                int type = in.readInt(), x = in.readInt(), y = in.readInt(), cur = in.readInt();
                Object[] f = Arrays.stream(FURNITURE).filter(o -> (int) o[0] == type).findFirst().orElse(null);
                int price = f == null ? -1 : (int) f[2 + cur];
                if (price == -1 || price > m[cur * 2] || s.room != id(s)) { message(s, "Bạn không đủ tiền."); return; }
                m[cur * 2] -= price;
                mine.pieces.add(new int[] { type, x * 24, y * 24, 0 });
                s.send(166, d -> { d.writeShort(type); d.writeShort(x * 24); d.writeShort(y * 24); d.writeByte(0); });
                sendState(s);
                message(s, "Đã mua " + ((String) f[1]).substring(((String) f[1]).indexOf(':') + 1) + "." + wallet(m));
                return;
            }
            case 8: { // a piece moved or turned: type, old cell, new cell, rotation (kept; the client has it already)
                int type = in.readInt(), ox = in.readInt(), oy = in.readInt(), x = in.readInt(), y = in.readInt(), rot = in.readInt();
                for (int[] p : mine.pieces)
                    if (p[0] == type && p[1] / 24 == ox && p[2] / 24 == oy) { p[1] = x * 24; p[2] = y * 24; p[3] = rot; break; }
                return;
            }
            case 9: { // sell: type, cell; half the price comes back
                int type = in.readInt(), x = in.readInt(), y = in.readInt();
                int[] p = mine.pieces.stream().filter(q -> q[0] == type && q[1] / 24 == x && q[2] / 24 == y).findFirst().orElse(null);
                if (p == null) { message(s, "Không có vật phẩm ở đây"); return; }
                mine.pieces.remove(p);
                Object[] f = FURNITURE[type];
                int cur = (int) f[2] != -1 ? 0 : 1;
                m[cur * 2] += (int) f[2 + cur] / 2;
                s.send(167, d -> { d.writeShort(type); d.writeByte(x); d.writeByte(y); });
                sendState(s);
                message(s, "Đã bán được " + (int) f[2 + cur] / 2 + (cur == 0 ? " xu." : " lượng.") + wallet(m));
                return;
            }
            case 10: { // kick an avatar out of the player's home
                int who = in.readInt();
                mine.avatars.removeIf(a -> (int) a[0] == who);
                s.send(168, d -> d.writeInt(who));
                return;
            }
            case 11: mine.password = in.readUTF(); message(s, "Đã đặt mật khẩu nhà: " + mine.password.replaceAll(".", "*")); return;
            case 12: in.readInt(); sendFriends(s, 170); return; // the friends' areas again
            default: System.out.println("unknown home request " + code);
        }
    }
}

/** The farm's part of the stand-in (message types 50-86 in stubs/README.md): tables, inventories and farms in memory. */
class FarmPart {
    final GameServer server;
    // tables: crops (id = index): name, coin, gold, grow minutes, yield; items 101..110: coin, gold; animals 50..53
    final String[] cropNames = {"Lúa", "Ngô", "Cà rốt", "Dưa hấu"};
    final int[][] crops = {{20, 1, 2, 4}, {30, 1, 3, 5}, {40, 2, 4, 6}, {60, 3, 5, 8}};
    final int[][] items = {{50, 1}, {40, 1}, {40, 1}, {60, 1}, {80, 2}, {80, 2}, {10, 1}, {20, 1}, {20, 1}, {20, 1}};
    final String[] animalNames = {"Gà", "Bò", "Dê", "Chó"}, products = {"Trứng gà", "Sữa bò", "Sữa dê", "Xương"};
    final int[][] animalPrices = {{500, 5}, {2000, 20}, {1500, 15}, {1000, 10}};
    final int landCoin = 1000, landGold = 10;
    final Map<Integer, Farmer> farmers = new HashMap<>();
    int nextAnimalId = 1;

    FarmPart(GameServer server) {
        this.server = server;
    }

    static class Plot {
        int crop = -1;
        long plantedAt;
        boolean dry, bugs, weeds, harvested;
        int fertilizer = 100;
        final Set<Integer> stolenBy = new HashSet<>();

        Plot(int crop, int minutesAgo) {
            this.crop = crop;
            plantedAt = System.currentTimeMillis() - minutesAgo * 60000L;
        }

        int minutes() {
            return (int) ((System.currentTimeMillis() - plantedAt) / 60000);
        }
    }

    static class Animal {
        int kind, id, health = 100, products;
        boolean hungry, sick0, sick1;
    }

    /** A player's inventory (id -> count), purse and farm. */
    static class Farmer {
        final Map<Integer, Integer> seeds = new TreeMap<>(), items = new TreeMap<>(), harvest = new TreeMap<>();
        int[] money; // the player's purse
        final List<Plot> plots = new ArrayList<>();
        final List<Animal> animals = new ArrayList<>();
    }

    Farmer farmer(int id) {
        return farmers.computeIfAbsent(id, k -> {
            Farmer f = new Farmer();
            f.money = server.purse(id);
            for (int i = 0; i < 6; i++) f.plots.add(new Plot(-1, 0));
            return f;
        });
    }

    Animal animal(Farmer f, int kind, int products) {
        Animal a = new Animal();
        a.kind = kind;
        a.id = nextAnimalId++;
        a.products = products;
        f.animals.add(a);
        return a;
    }

    /** test (1): 14 plots (ripe, growing, bare, dry with bugs, weedy, ...), seeds and items, a chicken and a cow. lan (3): ripe plots, eggs, milk and a dog. */
    void setUp() {
        Farmer t = farmer(1);
        t.plots.clear();
        for (int i = 0; i < 14; i++) t.plots.add(new Plot(i % 7 == 2 || i == 10 ? -1 : i % 4, new int[]{30, 1, 0, 2, 3, 40, 1}[i % 7]));
        t.plots.get(3).dry = t.plots.get(3).bugs = true;
        t.plots.get(4).weeds = true;
        t.plots.get(1).fertilizer = 50;
        t.seeds.put(0, 5);
        t.seeds.put(1, 3);
        for (int i = 101; i <= 107; i++) t.items.put(i, 3);
        t.harvest.put(1, 4);
        Animal hen = animal(t, 50, 2);
        hen.hungry = true;
        Animal cow = animal(t, 51, 1);
        cow.sick0 = true;
        cow.health = 60;
        Farmer l = farmer(3);
        l.plots.clear();
        for (int i = 0; i < 12; i++) l.plots.add(new Plot(i % 3 == 2 ? -1 : i % 4, i % 2 == 0 ? 30 : 1));
        animal(l, 50, 3);
        animal(l, 51, 2);
        animal(l, 53, 0);
    }

    boolean handle(GameServer.Session s, int me, int type, DataInputStream in) throws IOException {
        Farmer f = farmer(me);
        switch (type) {
            case 50 -> sendTables(s, f);
            case 52 -> { in.readInt(); in.readInt(); sendFarm(s, me, me); }
            case 53 -> sendFarm(s, me, in.readInt());
            case 57 -> {
                int n = farmer(in.readInt()).plots.size();
                s.send(72, d -> { d.writeByte(0); d.writeUTF("Mở ô đất thứ " + (n + 1) + " giá " + landPrice(n, 0) + " xu hoặc " + landPrice(n, 2) + " lượng ?"); });
            }
            case 86 -> {
                if (in.readInt() != 0) return true;
                int n = f.plots.size();
                s.send(69, d -> d.writeUTF("Trả " + landPrice(n, 0) + " xu hoặc " + landPrice(n, 2) + " lượng:"));
            }
            case 81 -> {
                int farmId = in.readInt(), slot = in.readInt(), price = landPrice(f.plots.size(), slot);
                if (farmId != me || f.plots.size() >= 48 || f.money[slot] < price) return true;
                f.money[slot] -= price;
                f.plots.add(new Plot(-1, 0));
                s.send(70, d -> { d.writeInt(me); d.writeInt(f.money[slot]); d.writeByte(slot); });
                sendFarm(s, me, me);
            }
            case 58 -> {
                int farmId = in.readInt(), i = in.readInt(), crop = in.readInt();
                Plot p = farmer(farmId).plots.get(i);
                if (farmId != me) return true;
                if (crop == -1) { p.crop = -1; return true; }
                if (p.crop != -1 || f.seeds.getOrDefault(crop, 0) <= 0) return true;
                take(f.seeds, crop, 1);
                f.plots.set(i, new Plot(crop, 0));
                s.send(64, d -> { d.writeInt(me); d.writeByte(i); d.writeByte(crop); });
            }
            case 59 -> {
                int farmId = in.readInt(), i = in.readInt();
                Plot p = farmer(farmId).plots.get(i);
                if (p.crop == -1 || p.harvested || p.minutes() < crops[p.crop][2] || p.stolenBy.contains(me)) {
                    s.send(66, d -> { d.writeByte(i); d.writeShort(0); });
                    return true;
                }
                int amount = farmId == me ? crops[p.crop][3] : 1;
                if (farmId == me) p.harvested = true; else p.stolenBy.add(me);
                f.harvest.merge(p.crop, amount, Integer::sum);
                s.send(66, d -> { d.writeByte(i); d.writeShort(amount); });
                if (farmId == me) { // a prize for the harvest: one gold
                    f.money[2]++;
                    s.send(76, d -> { d.writeInt(1); d.writeShort(0); d.writeShort(0); d.writeByte(1); });
                }
            }
            case 68 -> useItem(s, me, in.readInt(), in.readInt(), in.readInt());
            case 78 -> {
                int farmId = in.readInt(), id = in.readInt();
                Farmer owner = farmer(farmId);
                Animal a = owner.animals.stream().filter(x -> x.id == id).findFirst().orElse(null);
                if (a == null || a.products <= 0) return true;
                if (farmId != me && owner.animals.stream().anyMatch(x -> x.kind == 53)) {
                    s.send(67, d -> d.writeInt(farmId));
                    return true;
                }
                int n = farmId == me ? a.products : 1;
                a.products -= n;
                f.harvest.merge(a.kind, n, Integer::sum);
                s.send(74, d -> { d.writeByte(id); d.writeShort(n); });
            }
            case 79 -> {
                int id = in.readInt(), qty = Math.min(in.readInt(), 127), slot = in.readInt();
                int[] price = id > 100 ? items[id - 101] : crops[id];
                int cost = price[slot / 2] * qty; // slot 0 xu, 2 lượng
                boolean ok = qty > 0 && f.money[slot] >= cost;
                if (ok) { f.money[slot] -= cost; (id > 100 ? f.items : f.seeds).merge(id, qty, Integer::sum); }
                s.send(62, d -> { d.writeByte(id); d.writeByte(ok ? qty : 0); d.writeInt(f.money[slot]); d.writeByte(slot); });
            }
            case 80 -> {
                int kind = in.readInt(), slot = in.readInt(), cost = animalPrices[kind - 50][slot / 2];
                if (f.money[slot] >= cost) { f.money[slot] -= cost; animal(f, kind, 0); }
                s.send(71, d -> { d.writeByte(kind); d.writeInt(f.money[slot]); d.writeByte(slot); });
            }
            case 82 -> {
                in.readInt();
                int total = 0;
                for (Map.Entry<Integer, Integer> e : f.harvest.entrySet())
                    total += e.getValue() * (e.getKey() < 50 ? crops[e.getKey()][0] : 100);
                f.harvest.clear();
                f.money[1] += total;
                int sum = total;
                s.send(63, d -> { d.writeInt(sum); d.writeInt(f.money[1]); });
            }
            case 83 -> {
                int farmId = in.readInt(), id = in.readInt();
                Animal a = f.animals.stream().filter(x -> x.id == id).findFirst().orElse(null);
                if (farmId != me || a == null) return true;
                f.animals.remove(a);
                f.money[1] += animalPrices[a.kind - 50][0] / 2;
                s.send(73, d -> { d.writeInt(me); d.writeByte(id); d.writeInt(f.money[1]); });
            }
            case 84 -> {
                List<Map.Entry<String, Integer>> others = new ArrayList<>();
                for (Map.Entry<String, Integer> e : server.ids.entrySet())
                    if (e.getValue() != me && farmers.containsKey(e.getValue())) others.add(e);
                s.send(85, d -> {
                    d.writeByte(others.size());
                    for (Map.Entry<String, Integer> e : others) {
                        byte[] name = e.getKey().getBytes(StandardCharsets.UTF_8);
                        d.writeInt(e.getValue());
                        d.writeShort(name.length);
                        d.write(name);
                    }
                });
            }
            case 8 -> { } // left the farm
            default -> { return false; }
        }
        return true;
    }

    int landPrice(int plots, int slot) {
        return (slot == 0 ? landCoin : landGold) * (1 + plots / 12);
    }

    static void take(Map<Integer, Integer> m, int id, int n) {
        int left = m.getOrDefault(id, 0) - n;
        if (left > 0) m.put(id, left); else m.remove(id);
    }

    /** 100 water, 101-103 fertiliser, pesticide, herbicide on a plot; 104-106 tonic and medicines, 107-110 food for an animal. */
    void useItem(GameServer.Session s, int me, int farmId, int target, int item) throws IOException {
        Farmer f = farmer(me), owner = farmer(farmId);
        if (item == 100) { owner.plots.get(target).dry = false; return; }
        if (f.items.getOrDefault(item, 0) <= 0) return;
        take(f.items, item, 1);
        if (item <= 103) {
            Plot p = owner.plots.get(target);
            if (item == 101) p.fertilizer = Math.min(100, p.fertilizer + 30);
            if (item == 102) p.bugs = false;
            if (item == 103) p.weeds = false;
            s.send(65, d -> { d.writeByte(target); d.writeByte(item); if (item == 101) d.writeByte(p.fertilizer); });
            return;
        }
        Animal a = owner.animals.stream().filter(x -> x.id == target).findFirst().orElse(null);
        if (a == null) return;
        if (item >= 107) { a.hungry = false; return; }
        if (item == 104) a.health = Math.min(100, a.health + 30);
        if (item == 105) a.sick0 = false;
        if (item == 106) a.sick1 = false;
        s.send(65, d -> { d.writeByte(target); d.writeByte(item); if (item == 104) d.writeByte(a.health); });
    }

    /** 56 crops, items, animals; 55 frames; 54 the image; 51 land prices; 60 the inventory. */
    void sendTables(GameServer.Session s, Farmer f) throws IOException {
        s.send(56, d -> {
            d.writeShort(crops.length);
            for (int c = 0; c < crops.length; c++) {
                d.writeByte(0); d.writeUTF(cropNames[c]); d.writeByte(1); d.writeByte(1);
                d.writeShort(c * 8 + 5); d.writeShort(0); d.writeShort(crops[c][0]); d.writeShort(crops[c][2]); d.writeShort(crops[c][3]);
                for (int k = 0; k < 8; k++) d.writeShort(c * 8 + k);
            }
            d.writeShort(items.length);
            for (int i = 0; i < items.length; i++) { d.writeByte(101 + i); d.writeShort(items[i][0]); }
            for (int[] c : crops) d.writeShort(c[1]);
            for (int[] i : items) d.writeShort(i[1]);
            d.writeShort(4);
            for (int a = 0; a < 4; a++) {
                d.writeByte(50 + a); d.writeUTF(animalNames[a]); d.writeUTF(products[a]);
                d.writeInt(animalPrices[a][0]); d.writeShort(animalPrices[a][1]); d.writeShort(32 + a); d.writeShort(60);
            }
        });
        s.send(55, d -> {
            d.writeShort(36);
            for (int i = 0; i < 36; i++) { d.writeShort(i); d.writeShort(0); d.writeByte(i % 8 * 16); d.writeByte(i / 8 * 16); d.writeByte(16); d.writeByte(16); }
        });
        byte[] png = sheet();
        s.send(54, d -> { d.writeShort(0); d.writeShort(1); d.writeShort(png.length); d.write(png); });
        s.send(51, d -> {
            d.writeByte(4);
            for (int i = 0; i < 4; i++) { d.writeShort(i); d.writeShort(i + 1); }
            d.writeInt(landCoin); d.writeInt(landGold);
        });
        s.send(60, d -> {
            d.writeByte(f.seeds.size() + f.items.size());
            for (Map<Integer, Integer> m : List.of(f.seeds, f.items))
                for (Map.Entry<Integer, Integer> e : m.entrySet()) { d.writeByte(e.getKey()); d.writeShort(e.getValue()); }
            d.writeByte(f.harvest.size());
            for (Map.Entry<Integer, Integer> e : f.harvest.entrySet()) { d.writeByte(e.getKey()); d.writeShort(e.getValue()); }
            d.writeInt(f.money[1]); d.writeByte(7); d.writeByte(5);
        });
    }

    /** 61: the farm's plots as `me` sees them (a plot `me` stole from counts as harvested) and its animals. */
    void sendFarm(GameServer.Session s, int me, int farmId) throws IOException {
        Farmer o = farmers.get(farmId);
        if (o == null) { s.send(61, d -> d.writeInt(-1)); return; }
        s.send(61, d -> {
            d.writeInt(farmId);
            d.writeByte(o.plots.size());
            for (Plot p : o.plots) {
                d.writeByte(p.crop);
                if (p.crop == -1) continue;
                int m = p.minutes();
                d.writeShort(m); d.writeByte(Math.min(5, m * 5 / crops[p.crop][2]));
                d.writeByte(p.harvested || p.stolenBy.contains(me) ? 100 : 0);
                d.writeBoolean(p.dry); d.writeBoolean(p.bugs); d.writeBoolean(p.weeds);
            }
            d.writeByte(o.animals.size());
            for (Animal a : o.animals) {
                d.writeByte(a.kind); d.writeInt(a.id); d.writeByte(1); d.writeByte(a.products); d.writeByte(a.health);
                d.writeBoolean(a.hungry); d.writeBoolean(a.sick0); d.writeBoolean(a.sick1);
            }
        });
    }

    /** The crops' 16-pixel frames (x, y fit a signed byte): a row per crop (stages 0-5 growing, 6 withered, 7 cut), then the animals' products. */
    byte[] sheet() throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(128, 80, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        java.awt.Color[] colours = {new java.awt.Color(230, 200, 60), new java.awt.Color(240, 220, 0), new java.awt.Color(240, 120, 20), new java.awt.Color(40, 160, 40)};
        for (int c = 0; c < 4; c++)
            for (int k = 0; k < 8; k++) {
                int size = k < 6 ? 3 + k * 2 : 12, x = k * 16 + 8, y = c * 16 + 8;
                g.setColor(k < 5 ? new java.awt.Color(60, 170, 60) : k == 5 ? colours[c] : k == 6 ? new java.awt.Color(120, 90, 40) : new java.awt.Color(200, 180, 120));
                g.fillOval(x - size / 2, y - size / 2, size, size);
            }
        java.awt.Color[] productColours = {java.awt.Color.WHITE, new java.awt.Color(250, 250, 230), new java.awt.Color(230, 230, 250), new java.awt.Color(200, 200, 200)};
        for (int a = 0; a < 4; a++) {
            g.setColor(productColours[a]);
            g.fillOval(a * 16 + 3, 64 + 2, 10, 12);
            g.setColor(java.awt.Color.DARK_GRAY);
            g.drawOval(a * 16 + 3, 64 + 2, 10, 12);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
