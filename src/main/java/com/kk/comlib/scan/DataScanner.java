/*
 * Picks the IScanner implementation once from Build.MODEL: "C40" in any letter case gets
 * C40Scanner, and every other model gets the no-op UnImpleScanner. The matching EDeviceModel is
 * recorded at the same time. Callers use getInstance().getScanner() and handle Handler messages
 * whose arg1 is MESSAGE_BARCODE.
 */
package com.kk.comlib.scan;

import android.os.Build;

public class DataScanner {

    public enum EDeviceModel {
        C5000, IData, C40, UnKnow
    }

    /**
     * 扫码器广播
     */
    public final static String SCAN_BROAD = "com.android.scanresult";
    /**
     * 扫码器广播action2
     */
    public final static String SCAN_BROAD_ACTION2 = "com.android.scanservice.scanresult";
    /**
     * 扫码结果Extra key
     */
    public final static String SCAN_BROAD_EXTRA_KEY = "scan_result";
    /**
     * 扫描结果消息
     */
    public final static int MESSAGE_BARCODE = 1011;

    public enum EScanModel {
        continueModel, single
    }

    private static Object lockObj = new Object();
    private static DataScanner instance;
    private IScanner scanner;

    public static DataScanner getInstance() {
        if (instance == null) {
            synchronized (lockObj) {
                instance = new DataScanner();
                if (Build.MODEL.equalsIgnoreCase("C40")) {
                    instance.scanner = C40Scanner.getInstance();
                    instance.deviceModel = EDeviceModel.C40;
                } else {
                    instance.scanner = UnImpleScanner.getInstance();
                    instance.deviceModel = EDeviceModel.UnKnow;

                }

            }
        }

        return instance;
    }

    /**
     * getInstance overwrites this default with C40 or UnKnow, so IData is only seen on instances
     * built another way.
     */
    EDeviceModel deviceModel = EDeviceModel.IData;

    public EDeviceModel getDeviceModel() {
        return deviceModel;
    }

    /**
     * Returns the singleton's scanner, not a field of this object, creating the singleton first if
     * needed.
     */
    public IScanner getScanner() {
        if (scanner == null) {
            getInstance();
        }
        return instance.scanner;
    }

}
