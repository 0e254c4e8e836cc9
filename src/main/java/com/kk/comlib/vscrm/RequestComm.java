/*
 * Builds the form fields for one server call, posts them to the application's server URL and
 * returns the raw response body.
 */
package com.kk.comlib.vscrm;

import com.kk.comlib.util.CommApplication;
import com.kk.comlib.util.Enums;
import com.kk.comlib.util.HttpUtil;

import java.util.HashMap;

public class RequestComm {
    /**
     * Every call sends Action, UserName, Password and Version. Extra pairs are taken from para and
     * values by index, so values must be at least as long as para, and a repeated key keeps its
     * last value.
     */
    public static String request(String[] para, String[] values, CommApplication application,
            Enums.EAction action) throws Exception {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Action", action.toString());
            map.put("UserName", application.GlobalParas.LoginUser.GetLoginUserName());
            map.put("Password", application.GlobalParas.LoginUser.Password);
            map.put("Version", String.valueOf(application.serverVer));
            if (para != null) {
                for (int i = 0; i < para.length; i++) {
                    map.put(para[i], values[i]);
                }
            }

            return HttpUtil.Post(application.getServerURL(), map);
        } catch (Exception ex) {
            throw ex;
        }
    }

}
