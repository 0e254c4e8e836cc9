/*
 * Stand-in for the servers the app calls (the warranty site and web service, the PDA API and the
 * download host). One HTTP server on this machine; the JVM's proxy setting (http.proxyHost and
 * http.proxyPort) points the app's own addresses at it, and it routes by path:
 *   /Service.asmx/<method>      WarrantyService (JSON web service)
 *   /api/ApiService.ashx        PdaApiService   (form POST, JSON replies)
 *   anything else (GET)         a file under stubs/data/www (update files, the ad page)
 * State lives in memory, seeded from stubs/data; reset() seeds it again.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class StubServer {

    private static StubServer instance;

    private final HttpServer server;
    public UserStore users;
    public WarrantyService warranty;
    public PdaApiService pda;

    /** Starts the stand-in once per class loader and points the JVM's HTTP proxy at it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.setProperty("http.nonProxyHosts", "");
        return instance;
    }

    private StubServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Service.asmx/", ex -> handle(ex, () -> warranty.handle(ex)));
        server.createContext("/api/ApiService.ashx", ex -> handle(ex, () -> pda.handle(ex)));
        server.createContext("/", ex -> handle(ex, () -> serveFile(ex)));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Seeds every service's state again from stubs/data. */
    public synchronized void reset() throws IOException {
        users = new UserStore(dataFile("users.json"));
        warranty = new WarrantyService(users, dataFile("warranty.json"));
        pda = new PdaApiService(users, dataFile("pda.json"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The folder of the seed data: system property stubs.data, else stubs/data. */
    public static File dataFile(String name) {
        return new File(System.getProperty("stubs.data", "stubs/data"), name);
    }

    interface Body {
        void run() throws IOException;
    }

    private static void handle(HttpExchange ex, Body body) throws IOException {
        try {
            body.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex) throws IOException {
        File root = dataFile("www").getCanonicalFile();
        File f = new File(root, ex.getRequestURI().getPath()).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath()) || !f.isFile()) {
            reply(ex, 404, "text/plain", "not found");
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type",
                f.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** The request body as UTF-8 text. */
    public static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }
}
