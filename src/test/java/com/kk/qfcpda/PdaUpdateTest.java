/*
 * Tests the update check that MainActivity runs at start. The stub's GetQFCPdaVersion answer is
 * compared with the app's own version. When the server's is newer, the apk is downloaded into
 * kkqfcpda_temp under FileUtils' base directory, and an AlertDialog offers it. The dialog's
 * positive button starts a VIEW intent for installing the package. An equal version does nothing,
 * and servers that never answer must not hold up the start.
 */
package com.kk.qfcpda;

import static com.kk.qfcpda.service.PdaStart.app;
import static com.kk.qfcpda.service.PdaStart.loggedIn;
import static com.kk.qfcpda.service.PdaStart.startWithSilentServers;
import static com.kk.qfcpda.service.PdaStart.stubs;
import static com.kk.qfcpda.service.PdaStart.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.kk.qfcpda.activity.MainActivity;

import net.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.StubServer;

/** The update check at the PDA's start (GetQFCPdaVersion, then the download host). */
@RunWith(RobolectricTestRunner.class)
public class PdaUpdateTest {

    /**
     * The same path is used for the byte comparison and for the install intent's data.
     */
    private File apk() {
        return new File(new FileUtils(app()).GetBaseDir() + "kkqfcpda_temp/QFCPda.apk");
    }

    @Test
    public void newerServerVersionIsDownloadedAndOffered() throws Exception {
        stubs();
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is awaited first, so the file compared next has been fully written by then.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertArrayEquals(Files.readAllBytes(StubServer.dataFile("www/App/QFCPda.apk").toPath()),
                Files.readAllBytes(apk().toPath()));

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's handler, which starts the install intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk().getPath(), install.getData().getPath());
    }

    @Test
    public void sameVersionDoesNothing() throws Exception {
        // Setting SubVersion to 2 gives the server the same version as the app.
        stubs().pda.versions.getAsJsonObject("GetQFCPdaVersion").addProperty("SubVersion", 2);
        loggedIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        // waitFor returns false when its time runs out with neither a dialog shown nor a file
        // written.
        assertFalse(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || apk().exists()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // a server that never answers (the read time-out is 30 s) holds up no start
        assertTrue(startWithSilentServers(MainActivity.class) < 10000);
    }
}
