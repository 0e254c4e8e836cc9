/*
 * Asks for all dangerous permissions in one batch under one request code. requestMultiPermissions
 * either calls back at once or asks only for the missing ones. The activity must then pass its
 * onRequestPermissionsResult arguments to requestPermissionsResult, which calls back only when
 * every permission it was asked about was granted.
 */
package com.kk.qfcpda.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限:一次请求程序要用的全部危险权限
 */
public class PermissionUtils {
	/**
	 * Shared by the request and the result check; results that carry any other code are ignored.
	 */
	public static final int CODE_MULTI_PERMISSION = 100;

	private static final String[] PERMISSIONS = new String[] {
			Manifest.permission.CAMERA,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/**
	 * 未授予的一并请求;都已授予则直接回调
	 */
	public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
		List<String> denied = new ArrayList<String>();
		for (String p : PERMISSIONS) {
			// Activity.checkSelfPermission and requestPermissions need API level 23 or later.
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				denied.add(p);
			}
		}
		if (denied.isEmpty()) {
			grant.onPermissionGranted(CODE_MULTI_PERMISSION);
		} else {
			activity.requestPermissions(denied.toArray(new String[denied.size()]), CODE_MULTI_PERMISSION);
		}
	}

	/**
	 * 请求结果:全部同意则回调,否则提示未授予的权限
	 */
	public static void requestPermissionsResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults, PermissionGrant grant) {
		if (requestCode != CODE_MULTI_PERMISSION) {
			return;
		}
		List<String> denied = new ArrayList<String>();
		// grantResults and permissions are parallel arrays, so index i names the permission of
		// result i. An empty result array leaves denied empty and so reaches the callback.
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		if (denied.isEmpty()) {
			grant.onPermissionGranted(requestCode);
		} else {
			// The toast lists the refused permission names, and the callback is not called.
			Toast.makeText(activity, "未授予权限:" + denied, Toast.LENGTH_SHORT).show();
		}
	}
}
