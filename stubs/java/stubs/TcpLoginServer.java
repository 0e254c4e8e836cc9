/*
 * Stand-in for the TCP session server that net.StdTcpSession logs in to. Listens on 127.0.0.1 on a
 * free port (port()); reads the framed packets of the protocol package (TStdPkgHead: AA 55 AA 55,
 * body size u32, checksum u16; body: TStdHead version u8, cmd u16, reserve u8, then TStdLogin's type u16,
 * user name and password 32 bytes each, GB2312, 0-padded), in network byte order as net's Sock streams
 * write them, and answers a TStdLogin with a framed TStdAck: ackType 0, status 0 when the
 * user name (mobile or e-mail) and password match a UserStore user, else 1; a refused connection is
 * closed. `connections` counts the connections taken, `logins` holds "account:status" per login.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class TcpLoginServer {

    private final UserStore users;
    private final ServerSocket server;
    private final List<Socket> open = new CopyOnWriteArrayList<>();
    public final AtomicInteger connections = new AtomicInteger();
    public final List<String> logins = new CopyOnWriteArrayList<>();

    public TcpLoginServer(UserStore users) throws IOException {
        this.users = users;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "stub-tcp");
        t.setDaemon(true);
        t.start();
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Drops every open connection, as a server restart would. */
    public void dropAll() throws IOException {
        for (Socket s : open) {
            s.close();
        }
        open.clear();
    }

    public void close() throws IOException {
        server.close();
        dropAll();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                connections.incrementAndGet();
                open.add(s);
                Thread t = new Thread(() -> serve(s), "stub-tcp-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            DataOutputStream out = new DataOutputStream(sock.getOutputStream());
            while (true) {
                if (in.readInt() != 0xAA55AA55) {
                    return;
                }
                int size = in.readInt();
                if (size < 4 || size > 1024) { // not a frame of this protocol
                    return;
                }
                byte[] body = new byte[size];
                in.readUnsignedShort(); // checksum
                in.readFully(body);
                DataInputStream b = new DataInputStream(new ByteArrayInputStream(body));
                b.readUnsignedByte(); // version
                int cmd = b.readUnsignedShort();
                b.readUnsignedByte(); // reserve
                if (cmd != 0) { // only TStdLogin is answered
                    continue;
                }
                b.readUnsignedShort(); // login type
                String account = text(b);
                String password = text(b);
                int status = users.login(account, password) != null ? 0 : 1;
                logins.add(account + ":" + status);
                out.writeInt(0xAA55AA55);
                out.writeInt(8); // TStdHead + ackType + status
                out.writeShort(0);
                out.writeByte(0);
                out.writeShort(1); // CMD_Std_Ack
                out.writeByte(0);
                out.writeShort(0); // ackType 0: login
                out.writeShort(status);
                out.flush();
                if (status != 0) {
                    return;
                }
            }
        } catch (IOException e) {
            // connection ended
        } catch (RuntimeException e) {
            System.err.println("TcpLoginServer: " + e);
        } finally {
            open.remove(s);
        }
    }

    private static String text(DataInputStream in) throws IOException {
        byte[] data = new byte[32];
        in.readFully(data);
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, "GB2312");
    }
}
