/*
 * Tests the PDA's data layer under Robolectric, with PdaStart supplying the stub server, a
 * logged-in user, the application and the polling waitFor. Starting MainActivity sets off a
 * background download of product models and customers, and a second start after the stub gains one
 * model must leave 4 rows. AddressDao downloads the addresses for one place. ScanDao then stores
 * scans, finds repeats, groups pending rows, and uploads them. A raw batch through DataBaseManager
 * shows that it rolls back.
 */
package com.kk.qfcpda;

import static com.kk.qfcpda.service.PdaStart.app;
import static com.kk.qfcpda.service.PdaStart.loggedIn;
import static com.kk.qfcpda.service.PdaStart.stubs;
import static com.kk.qfcpda.service.PdaStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kk.qfcpda.activity.MainActivity;
import com.kk.qfcpda.dao.AddressDao;
import com.kk.qfcpda.dao.EnterpriseCustomerDao;
import com.kk.qfcpda.dao.ProductModeDao;
import com.kk.qfcpda.dao.ScanDao;
import com.kk.qfcpda.dao.comm.DataBaseManager;
import com.kk.qfcpda.dao.comm.DataBaseOption;
import com.kk.qfcpda.model.Enums.EScanType;
import com.kk.qfcpda.model.ScanVO;
import com.kk.qfcpda.model.UploadView;
import com.kk.qfcpda.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.StubServer;

/** The PDA's background download, and the SQLite rules the scan jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PdaDataTest {

    @Test
    public void startDownloadsModelsAndCustomersThenOnlyNewerRows() throws Exception {
        StubServer s = stubs();
        loggedIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        ProductModeDao models = new ProductModeDao(app());
        EnterpriseCustomerDao customers = new EnterpriseCustomerDao(app());
        // All three conditions are needed: the counts alone could be read before the download has
        // finished and the flag has cleared.
        assertTrue(waitFor(() -> models.getList("").size() == 3 && customers.getList("").size() == 2
                && !app().isDownloading()));
        assertEquals("DZ-100", models.getList("DZ").get(0).get("ProductModelName"));
        // The argument to getList narrows the rows: with "0755" the first customer matched has ID
        // 1.
        assertEquals(1, customers.getList("0755").get(0).get("ID"));

        // The new model carries its own UpdateTime. If the next download fetched every row again,
        // the keyless table would hold 3 + 4 = 7 rows instead of 4.
        s.pda.models.add(JsonParser.parseString("{\"ID\":4,\"ProductModelName\":\"KFR-50LW\","
                + "\"UpdateTime\":\"2024-04-01 08:00:00\"}").getAsJsonObject());
        // the next start downloads again; the table has no key: rows sent again would be doubled
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> models.getList("").size() == 4 && !app().isDownloading()));
        // Once waitFor has seen 4 rows with the download finished, the count is read again to
        // confirm it stayed at 4.
        assertEquals(4, models.getList("").size());
    }

    @Test
    public void addressesOfOnePlace() throws Exception {
        stubs();
        loggedIn();
        AddressDao dao = new AddressDao(app());
        // download returns true when the stub's addresses were stored; getList(1) then returns the
        // rows of place 1, and index 1 is the second of them.
        assertTrue(dao.download());
        assertEquals("广州市", dao.getList(1).get(1).get("AddressName"));
    }

    /**
     * Every scan gets user 1, address 4 and product model 3, and model 3 is read back from the
     * uploaded body below.
     */
    private static ScanVO scan(String barcode, EScanType type, Date time) {
        ScanVO v = new ScanVO();
        v.setBarcode(barcode);
        v.setScanType(type.value);
        v.setTime(time);
        v.setUserId(1L);
        v.setAddressId(4);
        v.setBindProductModelId(3);
        return v;
    }

    @Test
    public void scansRepeatPerDayAndTypeUploadAndBatchRollback() throws Exception {
        StubServer s = stubs();
        loggedIn();
        ScanDao dao = new ScanDao(app());
        // 86400000 ms is one day, so B2 is dated in the previous 24 hours.
        Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
        assertEquals(3, dao.addRecord(Arrays.<Object>asList(scan("A1", EScanType.OutSale, new Date()),
                scan("B2", EScanType.OutSale, yesterday), scan("A1", EScanType.InScan, new Date()))));
        // A repeat needs the same barcode and type on the same day. A1 OutSale today gives 1, the
        // A1 InScan row does not count toward OutSale, and B2 from yesterday gives 0.
        assertEquals(1, dao.isBarcodeRepeat("A1", EScanType.OutSale.value, ""));
        assertEquals(0, dao.isBarcodeRepeat("B2", EScanType.OutSale.value, ""));

        List<UploadView> pending = dao.getUnUpload();
        // The pending rows are grouped by type: InScan with its single row comes first, then
        // OutSale with A1 and B2, giving a total count of 2.
        assertEquals(2, pending.size());
        assertEquals("InScan", pending.get(0).getScanType());
        assertEquals(2, pending.get(1).getTotalCount());
        assertEquals("出库", pending.get(1).getScanTypeStr());

        // a refused upload counts nothing, so UploadThread's loop ends and the rows stay
        app().GlobalParas.LoginUser.Password = "wrong";
        // With the wrong password the stub refuses the upload, so the call reports 0 and no rows
        // are marked as uploaded.
        assertEquals(0, dao.upload(40, EScanType.OutSale));
        app().GlobalParas.LoginUser.Password = "123456";
        assertEquals(2, dao.upload(40, EScanType.OutSale));
        // The stub keeps the bodies it received under each method name. The second body is B2,
        // whose time is sent in YMDHMS format.
        List<JsonObject> sent = s.pda.scans.get("UploadOutScans");
        assertEquals(2, sent.size());
        assertEquals(DateUtil.format(yesterday, DateUtil.YMDHMS), sent.get(1).get("Time").getAsString());
        assertEquals(3, sent.get(1).get("BindProductModelId").getAsInt());
        // Only the InScan row is still pending.
        assertEquals(1, dao.getUnUploadCount());

        // one bad row leaves the whole batch undone
        DataBaseManager db = DataBaseManager.getInstance(app(), 6, "qfc.db", DataBaseOption.getInstance());
        // The second parameter array has three values for two placeholders. Binding it fails, so
        // the whole transaction is undone, including C3, and 0 is returned.
        assertEquals(0, db.executeSqlByTran("insert into t_scan (Barcode,scanType) values (?,?)",
                Arrays.asList(new Object[] {"C3", "10"}, new Object[] {"C4", "10", "x"})));
        assertEquals(1, dao.getUnUploadCount());
    }
}
