package com.kk.qfcpda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.kk.qfcpda.R;
import com.kk.qfcpda.ctrls.ListViewEx;
import com.kk.qfcpda.ctrls.ProgressDialogEx;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scan screens' list control and their time-limited waiting dialog. */
@RunWith(RobolectricTestRunner.class)
public class PdaControlsTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void listKeepsOneRowPerKeyAndDeletesOnlyTheSelectedOne() {
        ListViewEx list = new ListViewEx(activity);
        list.inital(R.layout.list_one, new String[] {"code"}, new int[] {R.id.tv_list_one_col1});
        for (String code : new String[] {"a", "b", "a"}) {
            list.add(new HashMap<>(Collections.singletonMap("code", code)), "code", code);
        }
        assertEquals(2, list.getSize());
        List<String> told = new ArrayList<>();
        list.SetDelSelectedRowListener((column, value) -> told.add(column + "=" + value));
        list.deleteSelectedRow("code"); // nothing selected yet
        assertEquals(2, list.getSize());

        int b = "b".equals(((Map<?, ?>) list.getItemAtPosition(0)).get("code")) ? 0 : 1;
        list.performItemClick(null, b, b);
        assertEquals("b", list.GetSelValue().get("code"));
        list.deleteSelectedRow("code");
        assertEquals(List.of("code=b"), told);
        assertEquals(1, list.getSize());
        assertNull(list.GetSelValue());
        list.delete("a", "code");
        assertEquals(0, list.getSize());
    }

    @Test
    public void waitingDialogClosesItselfAfterItsTimeOutOnlyWhenStillOpen() {
        List<ProgressDialogEx> timedOut = new ArrayList<>();
        ProgressDialogEx slow = ProgressDialogEx.createProgressDialogEx(activity, 8000, "系统提示", "正在查询",
                timedOut::add);
        ProgressDialogEx quick = ProgressDialogEx.createProgressDialogEx(activity, 8000, "系统提示", "正在查询",
                timedOut::add);
        slow.show();
        quick.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        quick.dismiss();
        assertEquals(List.of(), timedOut);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(slow.isShowing());
        assertEquals(List.of(slow), timedOut);
    }
}
