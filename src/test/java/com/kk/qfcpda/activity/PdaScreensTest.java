/*
 * Drives the app's screens end to end under Robolectric against StubServer, starting each test
 * from a logged-in MainActivity. Screens are opened by clicking menu items, and child screens are
 * built by hand from the intents the shadows recorded. Their results are passed back to the parent
 * with returnResult. Barcodes come in either as BarcodeScanActivity's result or as the scanner
 * broadcast. They are stored through ScanDao, and the test checks uploads by reading what the
 * server recorded under each upload action. waitFor idles the main looper while the app's
 * background threads load, store and upload.
 */
package com.kk.qfcpda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.qfcpda.R;
import com.kk.qfcpda.dao.EnterpriseCustomerDao;
import com.kk.qfcpda.dao.ProductModeDao;
import com.kk.qfcpda.dao.ScanDao;
import com.kk.qfcpda.dao.comm.DataBaseManager;
import com.kk.qfcpda.model.ScanVO;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.trans.AddScanDataThread;
import com.kk.qfcpda.trans.DownloadThread;
import com.kk.qfcpda.trans.UploadThread;
import com.kk.qfcpda.util.PromptUtils;
import com.kk.qfcpda.util.SoundUtil;
import com.kk.qfcpda.util.VoiceUtil;
import com.dorbevia.vscrm.AboutActivity;
import com.dorbevia.vscrm.BarcodeScanActivity;
import com.dorbevia.vscrm.MeActivity;
import com.dorbevia.vscrm.MeMenuActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The PDA's screens, opened from its main menu, and the title bar's count. */
@RunWith(RobolectricTestRunner.class)
public class PdaScreensTest {
    /**
     * These four are rebuilt before every test by openMenuLoggedIn.
     */
    StubServer stub;
    QCFApplication app;
    MainActivity main;
    ScanDao scans;

    @Before
    public void openMenuLoggedIn() throws Exception {
        stub = StubServer.start();
        stub.reset();
        // the app's singletons keep the previous test's application
        for (Class<?> c : new Class<?>[] {AddScanDataThread.class, UploadThread.class, DownloadThread.class,
                DataBaseManager.class, SoundUtil.class, PromptUtils.class}) {
            // A static field whose type is its own class is taken as that class's singleton and
            // nulled, so the next lookup builds one bound to this test's application; other static
            // fields are left untouched.
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The login is written with commit, so it is on disk before MainActivity is built and the
        // menu starts logged in as user 1.
        app = (QCFApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("loginUser", 0).edit().putLong("ID", 1)
                .putString("Mobile", "13800000005").putString("Password", "123456").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        scans = new ScanDao(app);
        // the background download fills the local models and customers
        waitFor(() -> !app.isDownloading() && new ProductModeDao(app).getList("").size() == 3
                && new EnterpriseCustomerDao(app).getList("").size() == 2);
    }

    @Test
    public void outboundScanPicksChecksStoresDeletesAndUploads() throws Exception {
        OutScanActivity out = open(main.findViewById(R.id.rlOutScan), OutScanActivity.class);
        scan(out, "690000000003"); // custom model, none picked yet
        // alert returns null when no showing AlertDialog carries the message, so the non-null
        // check asserts that the prompt appeared.
        assertTrue(alert("扫描条码为自定义型号,请选择型号!") != null);

        // sale place, level by level from the server: 广东省 → 深圳市 → 南山区
        out.findViewById(R.id.btn_outscan_sel).performClick();
        // The select button starts OutChoseAddr for a result; Robolectric does not launch it, so
        // it is built from the recorded intent.
        IntentForResult req = shadowOf(out).getNextStartedActivityForResult();
        OutChoseAddr chose = Robolectric.buildActivity(OutChoseAddr.class, req.intent).setup().get();
        // The area option is chosen before next, so next walks the places level by level through
        // OutAddrList.
        chose.findViewById(R.id.rbtn_chose_addr_area).performClick();
        chose.findViewById(R.id.btn_out_chose_addrnext).performClick();
        // Each level is a new OutAddrList started for a result: its row is clicked by AddressName
        // and returned to chose before the next level is requested.
        for (String place : new String[] {"广东省", "深圳市", "南山区"}) {
            IntentForResult level = shadowOf(chose).getNextStartedActivityForResult();
            OutAddrList list = Robolectric.buildActivity(OutAddrList.class, level.intent).setup().get();
            // The list fills from the server in the background, so the click must wait for rows.
            waitFor(() -> list.gv_out_addrlist.getCount() > 0);
            click(list.gv_out_addrlist, place, "AddressName");
            returnResult(chose, level, list);
        }
        // Once the third level is returned, chose has finished, and its result gives out the
        // district as the target.
        returnResult(out, req, chose);
        assertEquals("南山区", text(out, R.id.et_outscan_target));

        // Searching "KFR" narrows the model list to the one row pick takes.
        pick(out, R.id.btn_outscan_seltype, SelectProductModeActivity.class, R.id.et_sel_pm_keyword, "KFR",
                R.id.lv_sel_pm_lvList);
        assertEquals("KFR-35GW", text(out, R.id.et_outscan_type));
        pick(out, R.id.btn_outscan_client, SelectEnterpriseCustomerActivity.class,
                R.id.et_sel_enterpriseCustomer_keyword, "华南", R.id.lv_sel_enterpriseCustomer_lvList);
        assertEquals("深圳华南电器", text(out, R.id.et_outscan_client));

        // Clearing the record first means wasResourcePlayed below sees only the sound from the
        // mismatched scan.
        shadowOf(pool()).clearPlayed();
        scan(out, "690000000002"); // another model than the picked one
        assertTrue(alert("扫描错误:当前扫描的产品型号与预选不一致!\r\n预选的是:KFR-35GW,当前扫描是:XQB80-G1") != null);
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.fail));
        // A scan refused for a model mismatch is neither listed nor stored.
        assertEquals(0, out.lvx.getSize());

        scan(out, "690000000001");
        // Storing happens off the UI thread; the title bar shows the unuploaded count as "1票" once
        // it is done.
        waitFor(() -> "1票".equals(text(out, R.id.toolbar_tvUnupload)));
        scan(out, "690000000001"); // the same code again today
        waitFor(() -> alert("单号：690000000001已扫描！") != null);
        assertEquals(1, scans.getUnUploadCount());
        assertEquals(1, out.lvx.getSize()); // the stored scan stays listed

        // A plain Object on the store queue cannot be saved, which the screen reports as a failed
        // scan; the two scans after it are still stored, so the queue keeps working.
        AddScanDataThread.getIntance(app).add(new Object()); // a record that can't be stored
        waitFor(() -> alert("扫描失败！") != null);
        scan(out, "690000000004");
        scan(out, "690000000003");
        // The one earlier scan plus these two make 3 unuploaded.
        waitFor(() -> scans.getUnUploadCount() == 3);
        // Selecting 004 by its barcode and deleting it removes it from both the list and the
        // store: 3 becomes 2.
        click(out.lvx, "690000000004", "barcode");
        out.findViewById(R.id.bottom_3_btnDel).performClick();
        assertEquals(2, scans.getUnUploadCount());
        assertEquals(2, out.lvx.getSize());

        out.findViewById(R.id.bottom_3_btnUpload).performClick();
        // The wait ends when the server holds both scans and the title bar count has been cleared.
        waitFor(() -> uploaded("UploadOutScans").size() == 2 && text(out, R.id.toolbar_tvUnupload).isEmpty());
        assertEquals(0, scans.getUnUploadCount());
        List<JsonObject> sent = uploaded("UploadOutScans");
        // Scans are sent in the order they were made: 001 first, then the custom-model 003.
        assertEquals("690000000001", sent.get(0).get("Barcode").getAsString());
        JsonObject custom = sent.get(1);
        assertEquals("690000000003", custom.get("Barcode").getAsString());
        // The custom-model scan carries the ids behind the picked place, customer and model.
        assertEquals(3, custom.get("AddressId").getAsInt());
        assertEquals(1, custom.get("EnterpriseCustomerId").getAsInt());
        assertEquals(1, custom.get("BindProductModelId").getAsInt());
    }

    @Test
    public void inboundReturnInAndReturnOutStoreAndUploadTheirCodes() throws Exception {
        // Each row holds the menu item, the screen class, the action its uploads are recorded
        // under, and the scanType each of its scans must carry.
        Object[][] screens = {{R.id.rlInScan, InScanActivity.class, "UploadInScans", "20"},
                {R.id.rlReturnInScan, ReturnInScanActivity.class, "UploadReturnInScans", "120"},
                {R.id.rlReturnOutScan, ReturnOutScanActivity.class, "UploadReturnOutScans", "130"}};
        for (Object[] s : screens) {
            main.findViewById((Integer) s[0]).performClick();
            ActivityController<? extends ScanBaseActivity> c = Robolectric.buildActivity(
                    (Class<? extends ScanBaseActivity>) s[1], shadowOf(main).getNextStartedActivity()).setup();
            ScanBaseActivity screen = c.get();
            scan(screen, "690000000001");
            // The second code comes in as the scanner broadcast, with the barcode inside a product
            // link; together with the camera scan, this makes two rows and two stored records.
            app.sendBroadcast(new Intent("com.rscja.android.DATA_RESULT")
                    .putExtra("data", "http://x.example/App/Product.aspx?Barcode=690000000002"));
            waitFor(() -> screen.lvx.getSize() == 2 && scans.getUnUploadCount() == 2);
            if (screen instanceof ReturnOutScanActivity) { // the PDA's menu key uploads too
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            } else {
                screen.findViewById(R.id.bottom_3_btnUpload).performClick();
            }
            // Each screen uploads under its own action, so a count of 2 per action is not affected
            // by the screens before it.
            waitFor(() -> uploaded((String) s[2]).size() == 2 && scans.getUnUploadCount() == 0);
            for (JsonObject sent : uploaded((String) s[2])) {
                assertEquals(s[3], sent.get("scanType").getAsString());
            }
            // Each screen is taken through pause, stop and destroy before the next one opens, so
            // only one scan screen is live for the next broadcast.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void scanRefusesAnEmptyUploadAndUnknownCodesAndTakesPlainTextAsRemark() throws Exception {
        OutScanActivity out = open(main.findViewById(R.id.rlOutScan), OutScanActivity.class);
        // With nothing stored, upload only shows a toast.
        out.findViewById(R.id.bottom_3_btnUpload).performClick();
        assertEquals("没有需要上传的数据..", ShadowToast.getTextOfLatestToast());
        // A code with no model behind it is reported in a toast, and the barcode field is emptied.
        scan(out, "690000000009");
        assertEquals("未查询到该条码对应的相关的型号信息", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(out, R.id.et_outscan_barcode));
        // Broadcast data that is not a product link is put into the remark field, and nothing is
        // added or stored.
        app.sendBroadcast(new Intent("com.rscja.android.DATA_RESULT").putExtra("data", "送货上门"));
        // The broadcast is handled on the main looper, so it must be idled before the field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("送货上门", text(out, R.id.et_outscan_remark));
        assertEquals(0, out.lvx.getSize());
        assertEquals(0, scans.getUnUploadCount());
    }

    @Test
    public void dataUploadCountsSelectsUploadsAndDeletes() throws Exception {
        // The scan type is the first digit plus "0", so the codes give types "20", "20" and "10":
        // two under 入库 and one under 出库.
        for (String code : new String[] {"20", "21", "10"}) {
            ScanVO vo = new ScanVO();
            vo.setBarcode(code);
            vo.setScanType(code.substring(0, 1) + "0");
            vo.setTime(new Date());
            vo.setUserId(1);
            scans.addRecord(vo);
        }
        // The data-upload item is found by its label; find hands back the clickable parent when
        // the label itself takes no clicks.
        DataUploadActivity up = open(find(main.getWindow().getDecorView(), "数据上传"), DataUploadActivity.class);
        assertEquals("3票", text(up, R.id.toolbar_tvUnupload));
        // Child 0 of a row is the group name and child 1 its count, so "入库" followed by "2" reads
        // "入库2".
        assertEquals("入库2", row(up, 0) + ((TextView) rowView(up, 0).getChildAt(1)).getText());
        assertEquals("出库1", row(up, 1) + ((TextView) rowView(up, 1).getChildAt(1)).getText());

        CheckBox all = up.findViewById(R.id.chk_data_upload_item_ckSel);
        // Select-all starts checked; clearing it leaves no row selected, so upload only asks for a
        // selection.
        assertTrue(all.isChecked());
        all.setChecked(false); // none selected
        up.findViewById(R.id.bottom_3_btnUpload).performClick();
        assertEquals("请选择要上传的项！", ShadowToast.getTextOfLatestToast());
        all.setChecked(true);
        ((CheckBox) rowView(up, 1).getChildAt(0)).setChecked(false); // 出库 left out
        up.findViewById(R.id.bottom_3_btnUpload).performClick();
        // Only the two 入库 records go up, and their row leaves the list, leaving the 出库 row at
        // position 0.
        waitFor(() -> uploaded("UploadInScans").size() == 2 && up.lvList.getCount() == 1);
        assertEquals("出库", row(up, 0));
        assertTrue(uploaded("UploadOutScans").isEmpty());

        ((CheckBox) rowView(up, 0).getChildAt(0)).setChecked(true);
        // Delete asks for confirmation first; the positive button deletes the checked 出库 group,
        // and idling runs that before the counts are read.
        up.findViewById(R.id.bottom_3_btnDel).performClick();
        alert("确定要删除选中项的数据么?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, up.lvList.getCount());
        assertEquals(0, scans.getUnUploadCount());
    }

    @Test
    public void meShowsTheUserAndLogsOutAboutShowsTheVersionExitCanBeReached() throws Exception {
        AboutActivity about = open(main.findViewById(R.id.rlAbout), AboutActivity.class);
        assertEquals("版本：1.2", text(about, R.id.tvVersion));
        ArrayList<View> otherName = new ArrayList<>();
        // findViewsWithText collects every view on the About screen showing 保修卡; the list staying
        // empty shows that no view shows it.
        about.getWindow().getDecorView().findViewsWithText(otherName, "保修卡", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(otherName.isEmpty());

        // the menu's last item can be brought wholly onto the screen
        View exit = main.findViewById(R.id.rlExit);
        // With immediate set, the menu scrolls at once; getGlobalVisibleRect returns false for a
        // hidden view, and a matching height shows no part is clipped.
        exit.requestRectangleOnScreen(new Rect(0, 0, exit.getWidth(), exit.getHeight()), true);
        Rect seen = new Rect();
        assertTrue(exit.getGlobalVisibleRect(seen) && seen.height() == exit.getHeight());

        MeActivity me = open(main.findViewById(R.id.rlMe), MeActivity.class);
        assertEquals("手机：13800000005", text(me, R.id.tvMobile));
        me.findViewById(R.id.btn_menu).performClick();
        IntentForResult req = shadowOf(me).getNextStartedActivityForResult();
        MeMenuActivity menu = Robolectric.buildActivity(MeMenuActivity.class, req.intent).setup().get();
        // The user-menu exit finishes MeMenuActivity with a result. Handed back to me, it makes me
        // finish and clears the login, with ID written as 0. The -1 default would show the key was
        // missing instead.
        menu.findViewById(R.id.btn_ExitUser).performClick();
        returnResult(me, req, menu);
        assertTrue(me.isFinishing());
        assertFalse(app.GlobalParas.IsLogined());
        assertEquals(0, app.getSharedPreferences("loginUser", 0).getLong("ID", -1));
    }

    /** A code as the camera scanner's result for request 17; waits for the model look-up. */
    void scan(ScanBaseActivity screen, String code) throws Exception {
        // btnAdd starts BarcodeScanActivity for request 17. The reply puts the code at the end of
        // a product link under "Result", as the scanner returns it. The wait on pd ends when the
        // model look-up has finished.
        screen.btnAdd.performClick();
        IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BarcodeScanActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(17, req.requestCode);
        shadowOf(screen).receiveResult(req.intent, Activity.RESULT_OK,
                new Intent().putExtra("Result", "http://x.example/App/Product.aspx?Barcode=" + code));
        waitFor(() -> !screen.pd.isShowing());
    }

    /** Opens a picker for a result, searches by keyword, takes its only row. */
    void pick(Activity from, int button, Class<? extends Activity> cls, int keyword, String word, int listId) throws Exception {
        from.findViewById(button).performClick();
        IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(cls, req.intent).setup().get();
        ListView list = picker.findViewById(listId);
        // Waiting for more than one row ensures the full list has loaded, so a count of 1
        // afterwards comes from the search, not from a half-loaded list.
        waitFor(() -> list.getCount() > 1);
        ((EditText) picker.findViewById(keyword)).setText(word);
        find(picker.getWindow().getDecorView(), "查询").performClick();
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        picker.findViewById(R.id.bottom_2_btnOk).performClick();
        returnResult(from, req, picker);
    }

    <T extends Activity> T open(View menuItem, Class<T> cls) {
        // Always reads the activity main started, so menuItem must belong to main; the intent's
        // target is checked before the activity is built from it.
        menuItem.performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    static void returnResult(Activity to, IntentForResult req, Activity from) {
        // The child must already be finishing; its result code and intent are delivered to the
        // parent as the answer to req.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(req.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Clicks the row whose map holds value under key. */
    static void click(AdapterView<?> list, String value, String key) {
        // Rows are compared by the string form of their map value; the first match is clicked,
        // with its position also used as the id, and no match fails naming the value.
        for (int i = 0; i < list.getCount(); i++) {
            if (value.equals(String.valueOf(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get(key)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail(value);
    }

    /** The view showing text, or its parent when the text itself takes no clicks (a menu item). */
    static View find(View v, String text) {
        // The search is depth first, so the first match in child order wins, and null comes back
        // when no view shows the text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.isClickable() ? v : (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static ViewGroup rowView(DataUploadActivity up, int i) {
        // A new row view is built from the adapter on each call, so its texts and checkboxes
        // reflect the adapter's current data.
        return (ViewGroup) up.lvList.getAdapter().getView(i, null, up.lvList);
    }

    static String row(DataUploadActivity up, int i) {
        return ((TextView) rowView(up, i).getChildAt(0)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The prompt showing this message, or null. */
    static AlertDialog alert(String message) {
        // All dialogs ever shown are scanned, and dismissed ones are skipped, so a closed prompt
        // with the same message does not count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    List<JsonObject> uploaded(String action) {
        // The server's record is read under stub.pda's lock and copied, so the caller can iterate
        // while server threads keep recording; an action with no uploads gives an empty list.
        synchronized (stub.pda) {
            return new ArrayList<>(stub.pda.scans.getOrDefault(action, new ArrayList<>()));
        }
    }

    static SoundPool pool() throws Exception {
        // Both fields are private; the SoundPool is reached through SoundUtil's singleton so that
        // its shadow can report which sounds were played.
        Field voice = SoundUtil.class.getDeclaredField("voiceUtil");
        voice.setAccessible(true);
        Field pool = VoiceUtil.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(voice.get(SoundUtil.getIntance()));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The main looper is idled and the condition checked every 20 ms. The condition is tested
        // before the 10 s deadline, so a condition met on the last pass still passes.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
    }
}
