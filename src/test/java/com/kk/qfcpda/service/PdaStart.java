/*
 * Shared helpers for tests of the app's start-up. stubs starts the server and clears
 * DownloadThread's instance, so a test's start launches a new download. loggedIn sets the user
 * both in memory and in the preferences. startWithSilentServers times how long an activity takes
 * to set up while connections are accepted but never answered. waitFor polls the condition while
 * idling the main looper.
 */
package com.kk.qfcpda.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.kk.qfcpda.trans.DownloadThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import model.Users;

import stubs.StubServer;

/** Test bed for the PDA's start: the stand-ins reseeded, a fresh DownloadThread, waits. */
public class PdaStart {

    public static StubServer stubs() throws Exception {
        StubServer s = StubServer.start();
        s.reset();
        // the app starts DownloadThread once per process; each test is a new start
        Field f = DownloadThread.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return s;
    }

    public static QCFApplication app() {
        return (QCFApplication) RuntimeEnvironment.getApplication();
    }

    /** The user of role 5, logged in and saved as LoginActivity saves it. */
    public static void loggedIn() {
        Users u = new Users();
        u.ID = 1;
        u.Mobile = "13800000005";
        u.Password = "123456";
        app().GlobalParas.LoginUser = u;
        // Both the in-memory LoginUser and the stored preferences are set, so code reading either
        // sees user 1.
        app().getSharedPreferences("loginUser", Context.MODE_PRIVATE).edit()
                .putLong("ID", 1).putString("Mobile", "13800000005")
                .putString("EMail", "pda@mail.example").putString("Password", "123456").commit();
    }

    /** Milliseconds that cls's start takes while the servers take requests but never answer. */
    public static long startWithSilentServers(Class<? extends Activity> cls) throws Exception {
        // Port 0 picks a free port on loopback. The socket takes connections into its backlog of
        // 50, but nothing reads from or writes to them, so requests that reach it get no reply.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            long start = System.currentTimeMillis();
            // The elapsed time covers the whole setup, so it measures how long the start blocks
            // waiting on the unanswered servers.
            Robolectric.buildActivity(cls).setup();
            return System.currentTimeMillis() - start;
        } finally {
            // This runs whether setup returned or threw, after the silent socket is closed.
            StubServer.start();
        }
    }

    /** Idles the main looper until done, for up to 10 s. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds with a 50 ms sleep give about 10 s; the helper returns false instead of
        // failing, so the caller's assertion decides.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
