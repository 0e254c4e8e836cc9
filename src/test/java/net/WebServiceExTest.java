/*
 * Calls WebServiceEx directly against the warranty service run by StubServer, logging in during
 * setUp and checking the server's stored cards and products. The first test covers adding a large
 * card in parts and reading, checking and deleting it, then updating the user and logging in again
 * to read it back. The second test covers the demo product dated today. The third turns each
 * product's purchase time into days left of service and discount, including the last day of a
 * period.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Random;

import model.Product;
import model.Users;
import service.MyApplication;
import stubs.StubServer;

/** WebServiceEx's calls that no screen reaches, through the warranty stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceExTest {

    private StubServer stubs;
    private MyApplication app;
    private WebServiceEx ws;

    @Before
    public void setUp() throws Exception {
        stubs = StubServer.start();
        stubs.reset();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        ws = new WebServiceEx(app);
        // Every test runs as the logged-in user whose ID the first test expects to be 2.
        app.GlobalParas.LoginUser = ws.Login("user@mail.example", "654321");
    }

    /**
     * Returns the server's stored card for this user and product, or null when none matches.
     */
    private JsonObject card(long user, int product) {
        for (JsonObject c : stubs.warranty.cards) {
            if (c.get("UserID").getAsLong() == user && c.get("ProductID").getAsInt() == product) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void cardAndUserCalls() throws Exception {
        Users me = app.GlobalParas.LoginUser;
        assertEquals(2, me.ID);
        // an invoice of 45 000 characters goes in 20 KB parts and is joined by the server
        StringBuilder sb = new StringBuilder();
        // A fixed seed makes the 45 000-character invoice the same on every run.
        Random r = new Random(1);
        for (int i = 0; i < 45000; i++) {
            sb.append((char) ('A' + r.nextInt(26)));
        }
        String invoice = sb.toString();
        assertFalse(ws.IsUserProductExist(me.ID, 1001));
        assertTrue(ws.AddCard(me.ID, 1001, invoice, "cHJvZHVjdA==", 20260101));
        // 45 000 characters split at 20 KB make two full parts and a remainder, so three AddCard2
        // calls.
        assertEquals(3, Collections.frequency(stubs.warranty.calls, "AddCard2"));
        assertEquals(invoice, card(2, 1001).get("InvoiceImage").getAsString());
        assertTrue(ws.IsUserProductExist(me.ID, 1001));
        assertEquals(invoice, ws.GetInvoiceImageBase64("1001"));

        assertTrue(ws.DelCard(me.ID, "1001"));
        assertFalse(ws.IsUserProductExist(me.ID, 1001));
        // Deleting a card that is already gone reports false.
        assertFalse(ws.DelCard(me.ID, "1001"));

        me.City = "佛山";
        me.QQ = "20002";
        // UserUpdate returns 0 here for a successful update.
        assertEquals(0, ws.UserUpdate(me));
        // A fresh login reads the user back from the server, so the new City and QQ and an
        // UpdateTime after CreateTime show that the update was stored.
        Users again = ws.Login("13800000002", "654321");
        assertEquals("佛山", again.City);
        assertEquals("20002", again.QQ);
        assertTrue(again.UpdateTime.after(again.CreateTime));
    }

    @Test
    public void demoModeAddsTheDemoProductBoughtToday() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // Robolectric's clock starts in 1970
        ws.AddHuaWeiProductForDemo();
        JsonObject c = card(2, 27814);
        int ymd = c.get("InvoiceBuyTime").getAsInt(); // today in GMT+8
        // ymd / 10000 gives the year, ymd / 100 % 100 the month, and ymd % 100 the day.
        LocalDate day = LocalDate.of(ymd / 10000, ymd / 100 % 100, ymd % 100);
        // A one-day tolerance covers the card's day being taken in GMT+8 while LocalDate.now uses
        // the JVM's zone.
        assertTrue(Math.abs(day.toEpochDay() - LocalDate.now().toEpochDay()) <= 1);
        assertEquals("", c.get("InvoiceImage").getAsString());
    }

    @Test
    public void productWarrantyDays() throws Exception {
        Product running = ws.QueryProduct("880000001001"); // bought 30 days ago: 365 / 730 days
        assertEquals(1001, running.ProductID);
        assertEquals("HW-M60-0001", running.getSerialNumber());
        assertEquals(LocalDate.now().minusDays(30).toString(), running.InvoiceBuyTime);
        // 365 − 30 leaves 335 days of service and 730 − 30 leaves 700 of discount.
        assertEquals("335天", running.getServiceLeftTime());
        assertEquals("700天", running.getDiscountLeftTime());
        assertFalse(running.IsServiceTimeout() || running.IsDiscountTimeout());

        Product out = ws.QueryProduct("880000001002"); // bought 400 days ago
        // 400 days is past the 365-day service, but the discount has 730 − 400 = 330 days left.
        assertTrue(out.IsServiceTimeout());
        assertEquals("已过期", out.getServiceLeftTime());
        assertFalse(out.IsDiscountTimeout());
        assertEquals("330天", out.getDiscountLeftTime());

        Product none = ws.QueryProduct("880000001003");
        // This product has neither period enabled, so it never counts as timed out.
        assertFalse(none.IsEnableServiceTimeInDays() || none.IsEnableDiscountInDays());
        assertFalse(none.IsServiceTimeout() || none.IsDiscountTimeout());

        // the last day of a 365-day service is the 364th after the purchase
        long ms = LocalDate.now().minusDays(365).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        stubs.warranty.products.get(0).addProperty("InvoiceBuyTime", "/Date(" + ms + ")/");
        assertTrue(ws.QueryProduct("880000001001").IsServiceTimeout());
        // Moving the purchase one day later, to 364 days back, leaves the last day of service:
        // "1天".
        ms += 86400000L;
        stubs.warranty.products.get(0).addProperty("InvoiceBuyTime", "/Date(" + ms + ")/");
        assertEquals("1天", ws.QueryProduct("880000001001").getServiceLeftTime());

        // A serial the server does not know gives null rather than an empty product.
        assertNull(ws.QueryProduct("880000009999"));
    }
}
