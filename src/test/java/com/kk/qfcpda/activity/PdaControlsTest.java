/*
 * Checks the two custom controls on a bare Robolectric activity. The list test adds three rows
 * keyed by "code", removes one by value, then deletes through the selection while a listener
 * records what was deleted. The dialog test shows two dialogs with the same time limit and
 * advances the main looper's clock. It then checks that only the dialog still open reaches the
 * timeout callback and closes.
 */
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
    /**
     * JUnit makes a new instance for each test method, so each test gets a freshly set-up activity
     * as the controls' context.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void listKeepsEachScanAndDeletesTheNewestMatchOrTheSelectedOne() {
        ListViewEx list = new ListViewEx(activity);
        list.inital(R.layout.list_one, new String[] {"code"}, new int[] {R.id.tv_list_one_col1});
        // The first and third rows share code "a" and differ only in "n", so the later assertion
        // can tell which duplicate was removed.
        String[][] scans = {{"a", "1"}, {"b", "2"}, {"a", "3"}};
        for (String[] scan : scans) {
            Map<String, Object> row = new HashMap<>();
            row.put("code", scan[0]);
            row.put("n", scan[1]);
            list.add(row, "code", scan[0]);
        }
        assertEquals(3, list.getSize());
        list.delete("a", "code"); // the refused repeat: only the newest "a" goes
        assertEquals(2, list.getSize());
        // Rows are listed newest first (a3, b2, a1); deleting the newest "a" leaves b2 then a1, so
        // position 1 holds n "1".
        assertEquals("1", ((Map<?, ?>) list.getItemAtPosition(1)).get("n"));

        List<String> told = new ArrayList<>();
        list.SetDelSelectedRowListener((column, value) -> told.add(column + "=" + value));
        list.deleteSelectedRow("code"); // nothing selected yet
        // With nothing selected, the delete leaves both rows and does not call the listener; the
        // later check that told holds one entry confirms this.
        assertEquals(2, list.getSize());
        // Position 0 is the newest remaining row, "b", which becomes the selection.
        list.performItemClick(null, 0, 0);
        assertEquals("b", list.GetSelValue().get("code"));
        list.deleteSelectedRow("code");
        assertEquals(List.of("code=b"), told);
        assertEquals(1, list.getSize());
        // After the selected row is deleted, the selection is cleared rather than left pointing at
        // the removed row.
        assertNull(list.GetSelValue());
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
        // 7000 ms is short of the 8000 ms limit, so neither dialog has timed out yet and quick can
        // be dismissed in time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        quick.dismiss();
        assertEquals(List.of(), timedOut);
        // The extra 1000 ms brings the clock to the 8000 ms limit; only slow is still showing, so
        // only slow is handed to the callback and closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(slow.isShowing());
        assertEquals(List.of(slow), timedOut);
    }
}
