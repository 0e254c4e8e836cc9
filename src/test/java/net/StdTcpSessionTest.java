/*
 * Runs StdTcpSession against TcpLoginServer, which records login attempts and counts connections.
 * Tests check three things: an accepted login reconnects after the server drops it, a server
 * reached only after a failed first connect is dialled off the UI thread, and a refused login
 * stops all retries. Progress is read from the "LOGIN" log tag and the server's counters, polled
 * while the main looper is idled.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubs.StubServer;
import stubs.TcpLoginServer;

/** StdTcpSession logs in to the TCP stand-in and reads the framed acks. */
@RunWith(RobolectricTestRunner.class)
public class StdTcpSessionTest {

    private TcpLoginServer server;
    private StdTcpSession session;

    /**
     * The flag is set on the session's connecting threads and read on the test thread, hence
     * volatile.
     */
    private volatile boolean connectedOnUiThread;

    private StdTcpSession session() throws Exception {
        // The login server takes the users from StubServer, so the credentials used here match the
        // seeded accounts.
        server = new TcpLoginServer(StubServer.start().users);
        // The read-phone-state permission is granted before the session is built, so its
        // construction and login do not run without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return new StdTcpSession(Robolectric.buildActivity(Activity.class).setup().get()) {
            @Override
            public boolean connect() throws IOException {
                // The flag is OR-ed in, so one connect on the main looper keeps it true for the
                // rest of the test.
                connectedOnUiThread |= Looper.getMainLooper().isCurrentThread();
                return super.connect();
            }
        };
    }

    private StdTcpSession start(String user, String pwd) throws Exception {
        session = session();
        session.SetServerAddr(server.host(), server.port());
        session.SetUserInfo(user, pwd);
        session.start();
        // start() connects on its own thread while the reader asks the UI thread to connect too;
        // let the first login finish before the UI thread runs, or both write one socket at once
        for (int i = 0; i < 200 && server.logins.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return session;
    }

    @After
    public void tearDown() throws Exception {
        // The session's thread is interrupted, and the server closed, so no connect or read loop
        // outlives the test.
        session.thread.interrupt();
        server.close();
    }

    private static boolean waitFor(long ms, BooleanSupplier done) throws InterruptedException {
        // Unlike the screen tests' helper, this one returns false at the deadline, so a test can
        // assert that something did not happen.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static boolean logged(String msg) {
        // Any log line under the "LOGIN" tag matching msg exactly counts, from any earlier point
        // in the test.
        return ShadowLog.getLogsForTag("LOGIN").stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void acceptedLoginReconnectsAfterTheServerDrops() throws Exception {
        start("13800000002", "654321");
        assertTrue(waitFor(10000, () -> logged("Login")));
        // Each recorded login is user and result code; 0 is the accepted one, while the refused
        // test expects 1.
        assertTrue(server.logins.contains("13800000002:0"));
        int before = server.connections.get();
        // The connection count is read before the drop; a higher count afterwards means the
        // session dialled again without a new login failure.
        server.dropAll();
        assertTrue(waitFor(10000, () -> server.connections.get() > before));
        assertFalse(logged("Login failed!"));
    }

    @Test
    public void aServerThatComesUpLaterIsReachedOffTheUiThread() throws Exception {
        session = session();
        int closed;
        try (ServerSocket nobody = new ServerSocket(0)) {
            // The socket is closed at the end of the try, so its port is free and nothing listens
            // there.
            closed = nobody.getLocalPort();
        }
        session.SetServerAddr(server.host(), closed);
        session.SetUserInfo("13800000002", "654321");
        session.start(); // nothing listens yet: the first connect fails
        // The pause lets the first connect fail; the session then reaches the new address only by
        // retrying.
        Thread.sleep(500);
        session.SetServerAddr(server.host(), server.port());
        assertTrue(waitFor(10000, () -> logged("Login")));
        assertFalse(connectedOnUiThread);
    }

    @Test
    public void refusedLoginStopsReconnecting() throws Exception {
        start("13800000002", "wrong");
        assertTrue(waitFor(10000, () -> logged("Login failed!")));
        assertTrue(server.logins.contains("13800000002:1"));
        int before = server.connections.get();
        // the server has closed the refused connection; a retry would come within 3 s
        assertFalse(waitFor(5000, () -> server.connections.get() > before));
        // The count is checked again after the 5 s wait, so even a late retry would be caught.
        assertEquals(before, server.connections.get());
    }
}
