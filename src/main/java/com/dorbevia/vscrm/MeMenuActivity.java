/*
 * Shows the account menu as a result-returning screen. It hands its caller "ExitUser" after
 * logging out, and it passes on "ChangedUser" when the LoginActivity it started reports a
 * successful login.
 */
package com.dorbevia.vscrm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MeMenuActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_cancel;
	private Button btn_ModifyPassword;
	private Button btn_ChangeUser;
	private Button btn_ExitUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_menu);
		super.onCreate(savedInstanceState);
	
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_ModifyPassword = (Button) findViewById(R.id.btn_ModifyPassword);
		btn_ModifyPassword.setOnClickListener(this);
		btn_ChangeUser = (Button) findViewById(R.id.btn_ChangeUser);
		btn_ChangeUser.setOnClickListener(this);
		btn_ExitUser = (Button) findViewById(R.id.btn_ExitUser);
		btn_ExitUser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_ModifyPassword: { // 修改密码

		}
			break;

		case R.id.btn_ChangeUser: { // 切换用户
			Intent intent = new Intent(MeMenuActivity.this, LoginActivity.class);
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(intent, 1);
		}
			break;

		case R.id.btn_ExitUser: { // 退出用户
			app.GlobalParas.Logout();
			// Saving after Logout writes the logged-out state to the user file.
			app.GlobalParas.SaveUsersToFile(this);
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("Result", "ExitUser");
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			this.finish();
		}
			break;

		case R.id.btn_cancel: {
			// Cancel finishes without setResult, so the caller receives RESULT_CANCELED and no
			// data.
			this.finish();
		}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				// The login screen signals success with the string "true" under the key Result;
				// any other value leaves this menu open.
				if (((String) data.getExtras().get("Result")).equals("true")) {
					// 已经登录用户

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("Result","ChangedUser");
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					this.finish();
				}
			}
		}
	}
}
