/*
 * Login screen variant that hides the title bar and, on Android 6.0 and later, requests runtime
 * permissions through PermissionUtils. Saved users are loaded to prefill the credentials. After a
 * successful login only roles 5, 10 and 9 are accepted and the activity finishes with RESULT_OK;
 * any other role is logged out again, and that state is written back to the users file.
 */
package com.kk.qfcpda.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.kk.qfcpda.util.ControlUtil;
import com.kk.qfcpda.util.PermissionUtils;
import com.dorbevia.vscrm.LoginActivity;

public class LoginExActivity extends LoginActivity {

	/**
	 * No request code triggers any action; the callback only satisfies PermissionUtils' interface.
	 */
	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			switch (requestCode) {
				default:
					return;
			}
		}
	};

	@Override
	protected void initializeComponent() {
		super.initializeComponent();
		title_bar.setVisibility(View.GONE);
		// Runtime permission requests exist only from API 23 (M) onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//进行权限请求
			PermissionUtils.requestMultiPermissions(this, mPermissionGrant);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			default:
				// Every result is forwarded to PermissionUtils together with the same grant
				// callback.
				PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
				break;
		}
	}

	@Override
	protected void initializeValues() {
	
		// Loads saved users first, so IsLogined reflects the stored state before the fields are
		// filled.
		app.GlobalParas.LoadUsersFromFile(this);
		if(app.GlobalParas.IsLogined())
		{
			et_username.setText(app.GlobalParas.LoginUser.Mobile);
			et_pwd.setText(app.GlobalParas.LoginUser.Password);
		
		}
	}
	@Override
	protected void onResume() {
		// Guards against the field not yet being bound when onResume runs.
		if (et_username != null) {
			ControlUtil.setFocus(this.et_username, true);
		}
		super.onResume();
	}
	@Override
	protected void OnLoginOK() {
		//只有角色5、10、9可以进入
		if(app.GlobalParas.LoginUser.RoleID==5||
				app.GlobalParas.LoginUser.RoleID==10||
				app.GlobalParas.LoginUser.RoleID==9)
		{
			ShowMsg("登陆成功!");
			Intent returnIntent=new Intent();
			this.setResult(RESULT_OK, returnIntent);
			// The RESULT_OK only reaches a caller that started this activity for a result.
			finish();
		}else
		{
			ShowMsg("没有出入库的权限,请设置对应的权限");
			// Logout followed by SaveUsersToFile stores the logged-out state, so a rejected user
			// is not restored on the next load.
			app.GlobalParas.Logout();
			app.GlobalParas.SaveUsersToFile(this);
		}
	}
}
