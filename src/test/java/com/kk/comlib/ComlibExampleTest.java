/*
 * Drives comlib's example app end to end under Robolectric. A stub server is reset and the build
 * model is set to C40, and the C40 scanner is opened. The example screen is then built and sends
 * the user to LoginExActivity for a result. The test feeds that result back, waits for the version
 * request behind a waiting dialog, and delivers scan broadcasts. Checks read the screen's text
 * views, the shadow vibrator, and the SoundPool reached through reflection. The steps must run in
 * this order, because each assertion depends on the state the earlier steps leave on the screen
 * and the singletons.
 */
package com.kk.comlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.comlib.activity.LoginExActivity;
import com.kk.comlib.scan.BarcodeScan;
import com.kk.comlib.scan.DataScanner;
import com.kk.comlib.util.SoundUtil;
import com.kk.comlib.util.WaitingDialog;

import comlibexample.ExampleApplication;
import comlibexample.ScanExampleActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** The comlib example program, from login to a C40 scan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ComlibExampleTest {

    @Test
    public void loginVersionsAndC40ScanReachTheScreen() throws Exception {
        // Resetting the stubs gives this test known answers, whatever an earlier test in the same
        // run left behind.
        StubServer.start().reset();
        // Robolectric then reports Build.MODEL as "C40", and getDeviceModel is asserted to match
        // below.
        ShadowBuild.setModel("C40");
        // the scanner opened at start: a code read before any screen takes it is dropped
        DataScanner.getInstance().getScanner().open(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BarcodeScan.ACTION_BAR_SCAN)
                .putExtra(BarcodeScan.EXTRA_SCAN_DATA, "6901234567885\r\n"));
        // Idling runs the broadcast's delivery now, before the screen exists; the count of "1票"
        // asserted later shows that this code was never counted.
        shadowOf(Looper.getMainLooper()).idle();
        // setup() takes the screen through create, start and resume; with no user logged in, this
        // is where it starts the login for a result.
        ScanExampleActivity screen = Robolectric.buildActivity(ScanExampleActivity.class).setup().get();
        assertEquals(DataScanner.EDeviceModel.C40, DataScanner.getInstance().getDeviceModel());

        // not logged in: the screen asks comlib's login for a result
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginExActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is built from the screen's own intent, so it gets whatever extras the
        // screen put there.
        LoginExActivity loginScreen = Robolectric.buildActivity(LoginExActivity.class, login.intent).setup().get();
        ((EditText) loginScreen.findViewById(R.id.et_username)).setText("13800000005");
        ((EditText) loginScreen.findViewById(R.id.et_pwd)).setText("123456");
        loginScreen.findViewById(R.id.btn_login).performClick();
        // This is checked right after the click with no looper idling, so the stub's login answer
        // must be handled within the click itself.
        assertTrue(loginScreen.isFinishing());
        // Robolectric does not route results between activities, so receiveResult hands the
        // login's code and intent to the screen's onActivityResult, which starts the version
        // request.
        shadowOf(screen).receiveResult(login.intent, shadowOf(loginScreen).getResultCode(),
                shadowOf(loginScreen).getResultIntent());

        // both versions come from the API behind the waiting dialog
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The request runs off the main thread. Each round sleeps 100 ms and then idles the main
        // looper so that posted callbacks can close the dialog; at most 100 rounds gives roughly
        // 10 s before the assertion below fails.
        for (int i = 0; i < 100 && waiting.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(waiting.isShowing());
        assertEquals("PDA版本：1.3  客户端版本：3.4", text(screen, R.id.tvExampleVersion));

        // the C40's broadcast reaches the screen's handler, the title counts it, sound and vibration
        screen.sendBroadcast(new Intent(BarcodeScan.ACTION_BAR_SCAN)
                .putExtra(BarcodeScan.EXTRA_SCAN_DATA, "6901234567892\r\n"));
        // Idling delivers the broadcast to the scanner's receiver, which passes it to the screen's
        // handler.
        shadowOf(Looper.getMainLooper()).idle();
        // The sent payload ends in CR LF, but the screen shows the code without it.
        assertEquals("6901234567892", text(screen, R.id.tvExampleBarcode));
        assertEquals("1票", text(screen, R.id.toolbar_tvUnupload));
        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        // The singleton is reached as SoundUtil.getIntance, spelled as it stands. Its private
        // voiceUtil holds the SoundPool whose shadow records played resources, so two reflective
        // reads get there.
        Object voice = field(SoundUtil.class, SoundUtil.getIntance(), "voiceUtil");
        SoundPool pool = (SoundPool) field(com.kk.qfcpda.util.VoiceUtil.class, voice, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.beep));

        // with the sound turned off the next code comes silently
        DataScanner.getInstance().getScanner().setScanModel(true, true, false);
        // Clearing the record removes the beep from the previous scan, so the check below can only
        // see a beep from the next code.
        shadowOf(pool).clearPlayed();
        screen.sendBroadcast(new Intent(BarcodeScan.ACTION_BAR_SCAN)
                .putExtra(BarcodeScan.EXTRA_SCAN_DATA, "6901234567899\r\n"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6901234567899", text(screen, R.id.tvExampleBarcode));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.beep));

        // a waiting dialog asked for as not cancelable can't be dismissed by the user
        assertFalse(shadowOf(WaitingDialog.showLoading(screen, false, null)).isCancelable());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField finds only fields declared on the given class itself, not inherited ones,
     * so the caller names the declaring class separately from the owner object; setAccessible
     * opens private fields.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
