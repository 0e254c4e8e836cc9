/*
 * Tests the PDA's login, starting from MainActivity, against the stub server. A start with no
 * remembered user launches LoginExActivity. The login screen checks each attempt and shows a
 * toast, and it finishes with RESULT_OK only for an account that is let in. After a success, a new
 * start launches no login, and a new login screen comes up filled in with the remembered account
 * and password.
 */
package com.kk.qfcpda;

import static com.kk.qfcpda.service.PdaStart.stubs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.kk.qfcpda.activity.LoginExActivity;
import com.kk.qfcpda.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The PDA's log in, from its start, through the warranty web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PdaLoginTest {

    /**
     * Results are read from the latest toast right after the click, so each check must complete
     * within the click.
     */
    private static void logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static boolean startsLogin(Activity main) {
        // The queue of started intents is drained, and the method returns at the first
        // LoginExActivity. Intents without a component are skipped.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(LoginExActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void onlyRole5GetsInAndIsRememberedNextTime() throws Exception {
        stubs();
        assertTrue(startsLogin(Robolectric.buildActivity(MainActivity.class).setup().get()));
        LoginExActivity login = Robolectric.buildActivity(LoginExActivity.class).setup().get();

        // The empty user name is turned away by the screen's own check.
        logIn(login, "", "123456");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000005", "999999");
        assertEquals("用户名密码错误!", ShadowToast.getTextOfLatestToast());
        // This account has the right password but lacks the required role, so it is refused and
        // the screen stays open.
        logIn(login, "13800000002", "654321");
        assertEquals("没有出入库的权限,请设置对应的权限", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login is not remembered, so a new start still asks for a login.
        assertTrue(startsLogin(Robolectric.buildActivity(MainActivity.class).setup().get()));

        logIn(login, "pda@mail.example", "123456");
        assertEquals("登陆成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // next start: no login screen; the login screen, when opened, is filled in
        assertFalse(startsLogin(Robolectric.buildActivity(MainActivity.class).setup().get()));
        LoginExActivity next = Robolectric.buildActivity(LoginExActivity.class).setup().get();
        // The successful login used the email, but the remembered name is the phone number, so the
        // account stored comes from the server's answer.
        assertEquals("13800000005", ((EditText) next.findViewById(R.id.et_username)).getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.et_pwd)).getText().toString());
    }
}
