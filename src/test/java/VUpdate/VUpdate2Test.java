/*
 * Runs VUpdate_2 against StubServer in four rounds on one activity. A newer server version
 * downloads the package and writes version.txt. The same version is not fetched again, though the
 * user is still asked. A raised server version downloads again. A local version equal to the
 * server's asks nothing.
 */
package VUpdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import net.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.StubServer;

/** VUpdate_2 asks the PDA API (Action=UpdateApp), downloads and remembers the version. */
@RunWith(RobolectricTestRunner.class)
public class VUpdate2Test {

    private static final String URL = "http://server.example/api/ApiService.ashx";

    private Activity activity;

    /** Runs one update check; true when it asked to install. */
    private boolean check(String localVersion) throws Exception {
        // Resetting first means any dialog found afterwards came from this check.
        ShadowAlertDialog.reset();
        VUpdate_2 update = new VUpdate_2(URL, localVersion, "QFCPda", activity);
        update.Start();
        // Polls up to 100 times every 50 ms, about five seconds, idling the main looper so results
        // posted by the update thread run.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowAlertDialog.getLatestAlertDialog() != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newerVersionIsDownloadedOnce() throws Exception {
        StubServer stubs = StubServer.start();
        stubs.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test expects the package and version.txt under this folder of the base directory.
        String dir = new FileUtils(activity).GetBaseDir() + "QFCPda_UpdateDir/";
        File apk = new File(dir + "QFCPda.apk");

        assertTrue(check("3.3"));
        // The downloaded file must equal the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(StubServer.dataFile("www/App/QFCPda.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        assertTrue(new String(Files.readAllBytes(new File(dir + "version.txt").toPath())).contains("\"3.4\""));

        // the next check finds the same server version already downloaded
        assertTrue(apk.delete());
        assertTrue(check("3.3"));
        assertFalse(apk.exists());

        // a newer server version is downloaded again
        stubs.pda.updateApp.addProperty("Version", "3.5");
        // The server's answer now names 3.5, which is above the 3.4 recorded in version.txt.
        assertTrue(check("3.3"));
        assertTrue(apk.exists());

        // the app already runs the server's version
        assertFalse(check("3.5"));
    }
}
