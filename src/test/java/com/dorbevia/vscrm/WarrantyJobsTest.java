/*
 * Drives the warranty front end screen by screen under Robolectric with its own application class.
 * Screens are built directly. When one screen starts another for a result, child builds that
 * screen from the recorded intent, and back feeds its result code and intent to the parent; the
 * asked map links the two. camera answers an image-capture request with a bitmap that picture
 * draws either as a QR code or as seeded noise. Each test first resets StubServer, so cards and
 * users added by another test do not carry over.
 */
package com.dorbevia.vscrm;

import static com.kk.qfcpda.service.PdaStart.startWithSilentServers;
import static com.kk.qfcpda.service.PdaStart.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import model.Users;

import service.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The warranty-card front end, with its own application, through its screens and the warranty service stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class)
public class WarrantyJobsTest {

    /**
     * Prefix that a scanned QR code must carry; the barcode follows it, and "&mid" ends it.
     */
    static final String URL = "http://www.warranty.example/App/Product.aspx?Barcode=";
    StubServer s;
    /**
     * Maps each child activity to the intent that started it, which receiveResult needs in order
     * to match the parent's request.
     */
    final Map<Activity, Intent> asked = new HashMap<>();

    @Before
    public void stubs() throws Exception {
        s = StubServer.start();
        // reset clears whatever an earlier test left in the server's data.
        s.reset();
    }

    @Test
    public void startShowsMenuAdAndOffersTheDownloadedUpdate() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView ad = main.findViewById(R.id.webView1);
        // The ad page is loaded with an r parameter after it, so only the prefix is compared.
        assertTrue(shadowOf(ad).getLastLoadedUrl().startsWith("http://www.warranty.example/appad.html?r="));
        int[] items = {R.id.rlScan, R.id.rlMyCard, R.id.rlAddCard, R.id.rlMe, R.id.rlAbout};
        // Scan and add-card both open the barcode scanner.
        Class<?>[] screens = {BarcodeScanActivity.class, MyCardActivity.class, BarcodeScanActivity.class,
                MeActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            // getNextStartedActivity consumes the intent, so each click is checked against its own
            // screen.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // the server's 3.4 is above the app's 3.3: downloaded, then the user is asked
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本是否要升级？", shadowOf(ask).getMessage());
        // Confirming starts the package installer with the downloaded file.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file given to the installer must match the server's package byte for byte.
        assertArrayEquals(Files.readAllBytes(StubServer.dataFile("www/App/vscrm.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen shows the app's own version, the one that is compared with the
        // server's.
        assertEquals("版本：3.3", text(about, R.id.tvVersion));

        // the server at the app's own 3.3: nothing is offered
        s.warranty.appVersion.addProperty("SubVersion", 3);
        ShadowAlertDialog.reset();
        // A new main activity repeats the update check against the changed server.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // a server that never answers (the read time-out is 30 s) holds up no start
        assertTrue(startWithSilentServers(MainActivity.class) < 10000);

        // offline: the local ad image
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app takes the offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("file:///android_asset/html/Images/ad/2.png",
                shadowOf((WebView) offline.findViewById(R.id.webView1)).getLastLoadedUrl());
        // Opening the asset proves the offline image is really packaged; close releases the
        // stream.
        app().getAssets().open("html/Images/ad/2.png").close();
    }

    @Test
    public void scanLooksUpTheProductWithItsDaysLeft() throws Exception {
        // The scanner asks for a picture at once. Each failed picture leaves a message, and the
        // scan button asks the camera again.
        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class).setup().get();
        // Seeded noise holds no code at all.
        camera(scan, picture(null));
        assertEquals("照片中没有找到条码，请重新扫描", text(scan, R.id.tvResult));
        scan.findViewById(R.id.btn_scan).performClick();
        // A QR code without the product prefix is rejected.
        camera(scan, picture("http://www.warranty.example/qr"));
        assertEquals("二维码格式错误！", text(scan, R.id.tvResult));
        scan.findViewById(R.id.btn_scan).performClick();
        // A valid code: the barcode between the prefix and &mid is passed on, and the scanner
        // closes.
        camera(scan, picture(URL + "880000001002&mid=7"));
        assertTrue(scan.isFinishing());
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals("880000001002", next.getStringExtra("barcode"));

        ProductActivity p = product(next);
        assertEquals("美的", text(p, R.id.Manufacturer));
        assertEquals("MD-KFR35-0002", text(p, R.id.SerialNumber));
        // The server's buy date is 400 days before today, so the countdowns below hold on any run
        // day.
        assertEquals(LocalDate.now().minusDays(400).toString(), text(p, R.id.InvoiceBuyTime));
        TextView service = p.findViewById(R.id.ServiceLeftTime);
        TextView discount = p.findViewById(R.id.DiscountLeftTime);
        // With the purchase 400 days back, a 730-day depreciation leaves 330 days, while the
        // warranty period is already over and is shown in red.
        assertEquals("已过期", service.getText().toString());
        assertEquals(Color.RED, service.getCurrentTextColor());
        assertEquals("330天", discount.getText().toString());
        assertTrue(discount.getCurrentTextColor() != Color.RED);
        p.findViewById(R.id.ivServiceTel).performClick();
        // The phone icon dials the service number from the product data.
        assertEquals("tel:4008899315", shadowOf(p).getNextStartedActivity().getDataString());

        // This product has no service or depreciation days, so both rows are hidden.
        ProductActivity none = product(new Intent().putExtra("barcode", "880000001003"));
        assertEquals(View.GONE, none.findViewById(R.id.trServiceLeftTime).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.trDiscountLeftTime).getVisibility());
        // An unknown barcode shows a not-found message and hides the next button.
        ProductActivity unknown = product(new Intent().putExtra("barcode", "999"));
        assertEquals("找不到相关产品信息!", text(unknown, R.id.ProductCategoryName));
        assertEquals(View.GONE, unknown.findViewById(R.id.btn_next).getVisibility());

        // started for a result (the PDA's scans): the code itself comes back
        BarcodeScanActivity forPda = Robolectric.buildActivity(BarcodeScanActivity.class).setup().get();
        // With a calling activity set, the scanner returns the raw code instead of opening the
        // product screen.
        shadowOf(forPda).setCallingActivity(new ComponentName(app(), MainActivity.class));
        camera(forPda, picture("6901234567892"));
        assertEquals(Activity.RESULT_OK, shadowOf(forPda).getResultCode());
        assertEquals("6901234567892", shadowOf(forPda).getResultIntent().getStringExtra("Result"));
    }

    @Test
    public void addCardLogsInTakesTheInvoiceAndListsTheCard() throws Exception {
        // With nobody logged in, next leads to the login prompt and then to login, and the results
        // travel back in reverse order.
        ProductActivity p = product(new Intent().putExtra("barcode", "880000001001"));
        p.findViewById(R.id.btn_next).performClick();
        LoginPromptActivity prompt = child(p, LoginPromptActivity.class);
        prompt.findViewById(R.id.btn_login).performClick();
        LoginActivity login = child(prompt, LoginActivity.class);
        logIn(login, "pda@mail.example", "123456");
        back(prompt, login);
        back(p, prompt);

        // Once logged in, the product screen goes on to the invoice photo.
        Intent toCapture = shadowOf(p).getNextStartedActivity();
        assertTrue(toCapture.getBooleanExtra("TakeInvoicePhoto", false));
        CapturePictureActivity capture = Robolectric.buildActivity(CapturePictureActivity.class, toCapture).setup().get();
        camera(capture, picture(null));
        Intent toCards = shadowOf(capture).getNextStartedActivity();
        assertEquals(MyCardActivity.class.getName(), toCards.getComponent().getClassName());

        // the invoice went in 20 KB parts and came together on the server
        JsonObject card = s.warranty.cards.get(s.warranty.cards.size() - 1);
        assertEquals(1001, card.get("ProductID").getAsInt());
        String invoice = card.get("InvoiceImage").getAsString();
        // More than 40 KB means at least three 20 KB parts, so joining them on the server is
        // really exercised.
        assertTrue(invoice.length() > 40 * 1024);
        // The server's copy must equal the Base64 text the application held.
        assertEquals(app().GlobalParas.InvoiceImageBase64, invoice);
        byte[] jpeg = Base64.decode(invoice, Base64.DEFAULT);
        // The first two bytes must be the JPEG start marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The buy time is sent as today's date in yyyyMMdd digits.
        assertEquals(Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)),
                card.get("InvoiceBuyTime").getAsInt());

        MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class, toCards).setup().get();
        // The new card appears as the first row of the list.
        assertEquals("华为 手机 Mate 60", rowText(cards, 0, R.id.tvProductName));

        // already held
        product(new Intent().putExtra("barcode", "880000001001")).findViewById(R.id.btn_next).performClick();
        assertEquals("当前产品已经在【我的质保卡】列表中。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeringFromThePromptLogsTheNewUserInAndGoesOnToTheInvoice() throws Exception {
        // Registering from the prompt instead of logging in.
        ProductActivity p = product(new Intent().putExtra("barcode", "880000001002"));
        p.findViewById(R.id.btn_next).performClick();
        LoginPromptActivity prompt = child(p, LoginPromptActivity.class);
        prompt.findViewById(R.id.btn_register_login).performClick();
        RegisterActivity reg = child(prompt, RegisterActivity.class);
        set(reg, R.id.et_Mobile, "13900000008");
        set(reg, R.id.et_EMail, "prompt@mail.example");
        set(reg, R.id.et_Password, "abc123");
        reg.findViewById(R.id.btn_ok).performClick();
        // A successful registration logs the new user in and returns through the prompt.
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        back(prompt, reg);
        back(p, prompt);

        assertTrue(shadowOf(p).getNextStartedActivity().getBooleanExtra("TakeInvoicePhoto", false));
        assertEquals("13900000008", app().GlobalParas.LoginUser.Mobile);
        // Clearing the user and reloading it from the file checks that the new login was saved,
        // not only held in memory.
        app().GlobalParas.LoginUser = null;
        app().GlobalParas.LoadUsersFromFile(p);
        assertEquals("prompt@mail.example", app().GlobalParas.LoginUser.EMail);
    }

    @Test
    public void logInRegisterAndForgotPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty account and empty password are each refused with their own toast before any server
        // call is checked.
        logIn(login, "", "1");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        logIn(login, "user@mail.example", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        logIn(login, "user@mail.example", "123456");
        // The account exists, but the password does not match.
        assertEquals("用户名密码错误!", ShadowToast.getTextOfLatestToast());

        // Forgot password opens a web page that carries the typed account.
        login.findViewById(R.id.btn_ForgetPwd).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("http://www.warranty.example/Account/GetBackPassword.aspx?email=user@mail.example",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity reg = child(login, RegisterActivity.class);
        // An empty form stops at the missing phone number first.
        reg.findViewById(R.id.btn_ok).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        set(reg, R.id.et_UserName, "新用户");
        set(reg, R.id.et_Mobile, "13800000002");
        set(reg, R.id.et_EMail, "new@mail.example");
        set(reg, R.id.et_Password, "abc123");
        reg.findViewById(R.id.btn_ok).performClick();
        // The server already holds this phone number.
        assertEquals("手机号已被注册!", ShadowToast.getTextOfLatestToast());
        set(reg, R.id.et_Mobile, "13900000009");
        reg.findViewById(R.id.btn_ok).performClick();
        // A successful registration finishes with result code 1.
        assertEquals(1, shadowOf(reg).getResultCode());

        back(login, reg); // the login screen logs in with the new account
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13900000009", app().GlobalParas.LoginUser.Mobile);
        // A new login screen fills in the last account.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("new@mail.example", text(again, R.id.et_username));
    }

    @Test
    public void myCardsNeedALoginThenListTheUsersCards() throws Exception {
        // With no user, the card list asks for a login; cancelling closes the list as well.
        MyCardActivity none = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        LoginPromptActivity prompt = child(none, LoginPromptActivity.class);
        prompt.findViewById(R.id.btn_cancel).performClick();
        back(none, prompt);
        assertTrue(none.isFinishing());

        // Setting the user directly in the application skips the login screens; this user has one
        // card on the server.
        Users user = new Users();
        user.ID = 2;
        app().GlobalParas.LoginUser = user;
        MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        assertEquals(1, ((ListView) cards.findViewById(R.id.lvCards)).getCount());
        assertEquals("美的 空调 KFR-35GW", rowText(cards, 0, R.id.tvProductName));
        assertEquals("剩余保修：已过期", rowText(cards, 0, R.id.tvServiceLeftTime));
        // a scanned code goes back through the menu to the product it names
        cards.findViewById(R.id.btn_add).performClick();
        AddCardMenuPopupWindow menu = child(cards, AddCardMenuPopupWindow.class);
        menu.findViewById(R.id.btn_barcode).performClick();
        BarcodeScanActivity scan = child(menu, BarcodeScanActivity.class);
        // Giving the scanner a calling activity makes it return the code rather than open the
        // product.
        shadowOf(scan).setCallingActivity(new ComponentName(app(), AddCardMenuPopupWindow.class));
        camera(scan, picture(URL + "880000001002&mid=7"));
        back(menu, scan);
        back(cards, menu);
        assertEquals("880000001002", shadowOf(cards).getNextStartedActivity().getStringExtra("barcode"));

        // two product photos: two cards of no known product, listed with no expiry claim
        for (int i = 0; i < 2; i++) {
            // Each round opens the menu again, because the menu closes after a photo is taken.
            cards.findViewById(R.id.btn_add).performClick();
            menu = child(cards, AddCardMenuPopupWindow.class);
            menu.findViewById(R.id.btn_take_photo).performClick();
            CapturePictureActivity photo = child(menu, CapturePictureActivity.class);
            shadowOf(photo).setCallingActivity(new ComponentName(app(), AddCardMenuPopupWindow.class));
            camera(photo, picture(null));
            assertEquals("添加保卡成功!", ShadowToast.getTextOfLatestToast());
            back(menu, photo);
            back(cards, menu);
        }
        // The last card has no product and carries the photo.
        JsonObject card = s.warranty.cards.get(s.warranty.cards.size() - 1);
        assertEquals(0, card.get("ProductID").getAsInt());
        assertTrue(card.get("ProductImage").getAsString().length() > 1000);
        assertEquals(3, ((ListView) cards.findViewById(R.id.lvCards)).getCount());
        // The third row, a card without a product, shows no remaining time.
        assertEquals("", rowText(cards, 2, R.id.tvServiceLeftTime));
    }

    @Test
    public void meChangesTheUser() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Logging in first gives the Me screen a user to show.
        logIn(first, "13800000005", "123456");
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        assertEquals("用户：仓管员", text(me, R.id.tvUserName));
        me.findViewById(R.id.btn_menu).performClick();
        MeMenuActivity menu = child(me, MeMenuActivity.class);
        menu.findViewById(R.id.btn_ChangeUser).performClick();
        LoginActivity login = child(menu, LoginActivity.class);
        logIn(login, "13800000002", "654321");
        back(menu, login);
        back(me, menu);
        assertEquals("用户：顾客", text(me, R.id.tvUserName));
        assertEquals("邮箱：user@mail.example", text(me, R.id.tvEMail));

        // a wrong password logs the user out; back in Me nobody is shown
        me.findViewById(R.id.btn_menu).performClick();
        menu = child(me, MeMenuActivity.class);
        menu.findViewById(R.id.btn_ChangeUser).performClick();
        login = child(menu, LoginActivity.class);
        // A failed login clears the user before the screens go back.
        logIn(login, "13800000002", "wrong");
        login.findViewById(R.id.BtnBack).performClick();
        back(menu, login);
        menu.findViewById(R.id.btn_cancel).performClick();
        back(me, menu);
        assertEquals("未登录", text(me, R.id.tvUserName));
    }

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** The camera's answer to a's request: the picture. */
    static void camera(Activity a, Bitmap picture) {
        // Takes the pending image-capture request and answers it with the bitmap in the data
        // extra, the way a camera returns its thumbnail.
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    /** A picture of a QR code holding code; with no code, a noisy picture (an invoice). */
    static Bitmap picture(String code) throws Exception {
        int n = 300;
        int[] px = new int[n * n];
        // The writer scales the code to the full 300 by 300 pixels, so each module covers several
        // pixels.
        BitMatrix m = code == null ? null : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, n, n);
        // A fixed seed gives the same noise on every run, so invoice sizes are repeatable.
        Random r = new Random(1);
        for (int i = 0; i < px.length; i++) {
            // Opaque alpha is forced onto the random colour; in the QR case x is i % n and y is i
            // / n.
            px[i] = m == null ? 0xFF000000 | r.nextInt() : m.get(i % n, i / n) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(px, n, n, Bitmap.Config.ARGB_8888);
    }

    static ProductActivity product(Intent barcode) throws Exception {
        ProductActivity p = Robolectric.buildActivity(ProductActivity.class, barcode).setup().get();
        // Waits until the product lookup has filled the category text, which happens after the
        // server answers.
        assertTrue(waitFor(() -> !text(p, R.id.ProductCategoryName).isEmpty()));
        return p;
    }

    /** Opens the screen that a started for a result. */
    <T extends Activity> T child(Activity a, Class<T> cls) {
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        // Checks that the request was for the expected screen before building it.
        assertEquals(cls.getName(), req.getComponent().getClassName());
        T c = Robolectric.buildActivity(cls, req).setup().get();
        asked.put(c, req);
        return c;
    }

    /** Hands the finished child's result back to its parent. */
    void back(Activity parent, Activity child) {
        // The child must have called finish; its result is then delivered along with the original
        // request intent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(asked.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void logIn(Activity login, String account, String password) {
        set(login, R.id.et_username, account);
        set(login, R.id.et_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String rowText(Activity a, int row, int id) {
        ListView list = a.findViewById(R.id.lvCards);
        // Builds the row view straight from the adapter, so rows can be read even though the list
        // was never laid out.
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
