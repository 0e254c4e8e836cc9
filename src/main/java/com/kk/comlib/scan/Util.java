/*
 * Formats bytes as uppercase hex, two digits per byte; BarcodeScan's reader uses it for logging
 * and for prefix matching.
 */
package com.kk.comlib.scan;

import android.util.Log;

public class Util {

	private static final String TAG = "nick";
	public static String ByteArrayToHexString(byte[] src)
	{
		StringBuilder stringBuilder = new StringBuilder("");  
		Log.i(TAG, "src: " + src + "  src.length:" + (src == null ? 0 : src.length));

	   // A null or empty array returns null rather than an empty string.
	   if (src == null || src.length <= 0) {
		   Log.i(TAG, "src.length" + (src == null ? 0 : src.length) + "exit");

	      return null;  
	   }
	   for (int i = 0; i < src.length; i++) 
	   {  
	      // Masking maps negative bytes into 0–255: (byte)0xE4 is -28, becomes 228 and gives "e4",
	      // while 0x04 gives "4", which is padded to "04".
	      int value = (src[i] & 0xFF);
	      String hv = Integer.toHexString(value);
	      //不足两位时前面补零
	      if (hv.length() < 2) 
	      {  
	         stringBuilder.append(0);  
	      }  
	      stringBuilder.append(hv);  
	   }  
	   String rc = stringBuilder.toString();
	   
	   return rc.toUpperCase();
	}
}
