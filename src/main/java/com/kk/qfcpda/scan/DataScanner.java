/*
 * Chooses the scanner implementation once per process: getInstance checks Build.MODEL, gives a
 * model of "C40" (in any letter case) the C40Scanner singleton, and gives every other model an
 * UnImpleScanner whose methods do nothing. Callers get the chosen scanner from getScanner and the
 * matching EDeviceModel from getDeviceModel.
 */
package com.kk.qfcpda.scan;

import android.os.Build;

public class DataScanner {

	private static DataScanner instance;
	private IScanner scanner;

	final static public String SCAN_BROAD_EXTRA_KEY = "scan_result";

	private static Object lockObj = new Object();
	
	public static final int MESSAGE_BARCODE = 1011;
	
	public enum EDeviceModel{
		C5000,IData,C40,UnKnow;
	}
	
	public enum EScanModel{
		continueModel,single;
	}
	
	public static final String SCAN_BROAD = "com.android.scanresult";
	
	public static final String SCAN_BROAD_ACTION2 = "com.android.scanservice.scanresult";
	
	/**
	 * Starts as IData but getInstance always replaces it with C40 or UnKnow.
	 */
	EDeviceModel deviceModel = EDeviceModel.IData;

	public static DataScanner getInstance() {
		if (instance == null) {
			synchronized (lockObj) {
				instance = new DataScanner();
				
				if(Build.MODEL.equalsIgnoreCase("C40")){
					instance.scanner = C40Scanner.getInstance();
					instance.deviceModel = EDeviceModel.C40;
				}else {
					instance.scanner = UnImpleScanner.getInstance();
					instance.deviceModel = EDeviceModel.UnKnow;
				}
				
			}
		}
		return instance;
	}
	
	public EDeviceModel getDeviceModel(){
		return this.deviceModel;
	}

	public IScanner getScanner() {
		if (scanner == null) {
			getInstance();
		}

		// Reads the scanner from the singleton, not from this object.
		return instance.scanner;
	}
}
