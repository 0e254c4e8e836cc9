/*
 * Builds one POST to the server URL. Fixed fields Action, UserName, Password and Version come from
 * the action and application state, then caller-supplied pairs are added. The raw response text
 * from HttpUtil.Post is returned to the caller.
 */
package com.kk.qfcpda.trans;

import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.util.HttpUtil;

import java.util.HashMap;

public class RequestComm {

	public static String request(String[] para, String[] values,
			QCFApplication application, Enums.EAction action) throws Exception {
		// Any exception from the login lookup or the HTTP call reaches the caller unchanged.
		try {

			// 请求节
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("Action", action.toString());
			paramsMap.put("UserName", application.GlobalParas.LoginUser.GetLoginUserName());
			paramsMap.put("Password", application.GlobalParas.LoginUser.Password);
			paramsMap.put("Version", String.valueOf(application.serverVer));
			// Keys and values are paired by index, so values must be at least as long as para. A
			// caller key equal to a fixed field overwrites it, and a null para adds nothing.
			if (para != null) {
				for (int i = 0; i < para.length; i++) {
					paramsMap.put(para[i], values[i]);
				}
			}

			String json = HttpUtil.Post(application.getServerURL(), paramsMap);

			return json;
		} catch (Exception e) {
			throw e;
		}
	}

}
