/*
 * Fetches version records for two apps. Each method sends its Enums.EAction through
 * RequestComm.request and parses the JSON into RespAppVersion, reading dates as "yyyy-MM-dd
 * HH:mm:ss". Any exception from the request or parsing is printed and null is returned, so callers
 * must check for null.
 */
package com.kk.qfcpda.util;

import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.trans.RequestComm;
import com.kk.qfcpda.trans.RespAppVersion;

public class ApiService {
    public RespAppVersion GetQFCPdaVersion(QCFApplication app) {
        RespAppVersion resp;
        try {
            String strRes = RequestComm.request(null, null, app, Enums.EAction.GetQFCPdaVersion);
            resp=  GsonUtil.jsonToBeanDateSerializer(strRes,RespAppVersion.class,"yyyy-MM-dd HH:mm:ss");
        } catch (Exception ex) {
            ex.printStackTrace();
            resp = null;
        }

        return resp;
    }

    public RespAppVersion GetQFCAppVersion(QCFApplication app) {
        RespAppVersion resp;
        try {
            String strRes = RequestComm.request(null, null, app, Enums.EAction.GetQFCAppVersion);
            resp=  GsonUtil.jsonToBeanDateSerializer(strRes,RespAppVersion.class,"yyyy-MM-dd HH:mm:ss");
        } catch (Exception ex) {
            ex.printStackTrace();
            resp = null;
        }

        return resp;
    }
}
