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

    GameServer(int gamePort) {
        this.gamePort = gamePort;
        passwords.put("test", "123");
        ids.put("test", 1);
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

    /** One player's connection and what the server knows of it. */
    class Session {
        final DataOutputStream out;
        String account;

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
            default:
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
        int money = 1000, gold = 500, coins = 10, level = 3, fullness = 60, pet = -1, gender = 1, choice = -1, shop, requests;
        final List<Integer> parts = new ArrayList<>(List.of(12, 3, 8));
    }

    final Map<String, Shopper> shoppers = new HashMap<>();

    static int clothes(int id) {
        for (int i = 0; i < CLOTHES.length; i++) if (CLOTHES[i][0] == id) return i;
        return -1;
    }

    /** After login: the catalogue (139), then the player's state (138). */
    void sendShopState(Session s) throws IOException {
        Shopper p = shoppers.computeIfAbsent(s.account, a -> new Shopper());
        s.send(139, d -> {
            d.writeShort(CLOTHES.length);
            for (int i = 0; i < CLOTHES.length; i++) {
                int[] c = CLOTHES[i];
                d.writeShort(c[0]); d.writeShort(c[1]); d.writeByte(c[2]); d.writeByte(c[3]); d.writeInt(c[4]); d.writeInt(c[5]);
                d.writeUTF(CLOTHES_NAMES[i]);
                if (c[1] == -1) { d.writeByte(c[6]); d.writeByte(c[7]); }
            }
        });
        s.send(138, d -> {
            d.writeInt(p.money); d.writeInt(p.gold); d.writeInt(p.coins); d.writeByte(p.level); d.writeByte(p.fullness);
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
        Shopper p = shoppers.computeIfAbsent(s.account, a -> new Shopper());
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
                    && p.level >= base[7] && !p.parts.contains(id) && (cost == 1 ? p.money : p.coins) >= price;
            if (ok) {
                if (cost == 1) p.money -= price; else p.coins -= price;
                p.parts.removeIf(x -> CLOTHES[clothes(x)][3] == c[3]);
                p.parts.add(id);
            }
            s.send(135, d -> { d.writeShort(ok ? id : -1); d.writeInt(cost == 2 ? p.coins : p.money); d.writeByte(cost); });
        } else { // 136, buy from the item shop: the item
            int id = in.readShort(), i = 0;
            while (i < GOODS.length && GOODS[i][0] != id) i++;
            int[] g = i < GOODS.length ? GOODS[i] : null;
            String refusal = g == null ? "Không có vật phẩm này." : p.gold < g[1] ? "Bạn không đủ tiền"
                    : g[2] == 4 && p.fullness >= 100 ? "Đừng ăn nhiều quá." : g[2] == 5 && p.pet == -1 ? "Bạn không có vật nuôi." : null;
            if (refusal == null) {
                p.gold -= g[1];
                p.fullness = Math.min(100, p.fullness + g[4]);
            }
            String text = refusal != null ? refusal : "Bạn đã mua " + GOODS_NAMES[i] + ".";
            s.send(137, d -> { d.writeInt(p.gold); d.writeByte(p.fullness); d.writeUTF(text); });
        }
    }
}
