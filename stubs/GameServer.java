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
                System.out.println("unknown message type " + type);
        }
    }
}
