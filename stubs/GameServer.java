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
        passwords.put("lan", "123");
        ids.put("lan", 2);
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
                s.send(77, d -> { d.writeInt(240); d.writeUTF("Chào mừng " + account + " đến với nông trại!"); });
                int[] money = farm.farmer(ids.get(account)).money; // the money kept for the player comes over as a transfer
                s.send(75, d -> { d.writeInt(money[0]); d.writeInt(money[1]); });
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
            default:
                if (s.account == null || !farm.handle(s, ids.get(s.account), type, in))
                    System.out.println("unknown message type " + type);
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

    /** A player's inventory (id -> count), money (0 gold, 1 coin) and farm. */
    static class Farmer {
        final Map<Integer, Integer> seeds = new TreeMap<>(), items = new TreeMap<>(), harvest = new TreeMap<>();
        final int[] money = {20, 5000};
        final List<Plot> plots = new ArrayList<>();
        final List<Animal> animals = new ArrayList<>();
    }

    Farmer farmer(int id) {
        return farmers.computeIfAbsent(id, k -> {
            Farmer f = new Farmer();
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

    /** test (1): 14 plots (ripe, growing, bare, dry with bugs, weedy, ...), seeds and items, a chicken and a cow. lan (2): ripe plots, eggs, milk and a dog. */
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
        Farmer l = farmer(2);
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
                s.send(72, d -> { d.writeByte(0); d.writeUTF("Mở ô đất thứ " + (n + 1) + " giá " + landPrice(n, 1) + " xu hoặc " + landPrice(n, 0) + " lượng ?"); });
            }
            case 86 -> {
                if (in.readInt() != 0) return true;
                int n = f.plots.size();
                s.send(69, d -> d.writeUTF("Trả " + landPrice(n, 1) + " xu hoặc " + landPrice(n, 0) + " lượng:"));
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
                    f.money[0]++;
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
                int cost = (id > 100 ? price[1 - slot] : (slot == 1 ? price[0] : price[1])) * qty;
                boolean ok = qty > 0 && f.money[slot] >= cost;
                if (ok) { f.money[slot] -= cost; (id > 100 ? f.items : f.seeds).merge(id, qty, Integer::sum); }
                s.send(62, d -> { d.writeByte(id); d.writeByte(ok ? qty : 0); d.writeInt(f.money[slot]); d.writeByte(slot); });
            }
            case 80 -> {
                int kind = in.readInt(), slot = in.readInt(), cost = animalPrices[kind - 50][1 - slot];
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
        return (slot == 1 ? landCoin : landGold) * (1 + plots / 12);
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
