/*
 * Fetches app version information from the server. Each method posts one action through
 * RequestComm.request and parses the JSON reply into a RespAppVersion, reading dates in the
 * yyyy-MM-dd HH:mm:ss pattern.
 */
package com.kk.comlib.vscrm;

import com.kk.comlib.util.CommApplication;
import com.kk.comlib.util.Enums;
import com.kk.comlib.util.GsonUtil;

public class ApiService {
    
    /**
     * 获取手机 apk 更新版本
     */
    public RespAppVersion GetQFCPdaVersion(CommApplication application) {
		RespAppVersion result = null;
    	try {
    		String strRes = RequestComm.request(null, null, application, Enums.EAction.GetPackPdaVersion);
    		result = GsonUtil.jsonToBeanDateSerializer(strRes, RespAppVersion.class,"yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			// A failed request or a failed parse is printed and yields null, so callers must
			// handle a null return.
			result = null;
			e.printStackTrace();
		}
    	return result;
    }
    
    public RespAppVersion GetQFCAppVersion(CommApplication application) {
		RespAppVersion result = null;
    	try {
    		String strRes = RequestComm.request(null, null, application, Enums.EAction.GetQFCAppVersion);
    		result = GsonUtil.jsonToBeanDateSerializer(strRes, RespAppVersion.class,"yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
    	return result;
    }
}
