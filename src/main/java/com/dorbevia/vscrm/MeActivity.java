/*
 * Shows the logged-in user's name, mobile and email, or a not-logged-in label. The menu opens with
 * request code 1. On return, an OK result whose Result extra is ExitUser closes this screen. Any
 * other return redraws the user, so a switch of account made in the menu shows at once.
 */
package com.dorbevia.vscrm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import model.Users;

/**
 * 我：当前登录用户，菜单可切换用户、退出登录
 */
public class MeActivity extends BaseActivity {

	private TextView tvUserName;
	private TextView tvMobile;
	private TextView tvEMail;
	private Button btn_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_me);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initializeComponent() {
		tvUserName = BindCtrl(tvUserName, R.id.tvUserName, null);
		tvMobile = BindCtrl(tvMobile, R.id.tvMobile, null);
		tvEMail = BindCtrl(tvEMail, R.id.tvEMail, null);
		btn_menu = BindCtrl(btn_menu, R.id.btn_menu, btn_menu_onclick);
	}

	@Override
	protected void initializeValues() {
		ShowUser();
	}

	private void ShowUser() {
		Users user = app.GlobalParas.LoginUser;
		if (user == null) {
			tvUserName.setText("未登录");
			// Cleared so an earlier user's details do not remain visible after logout.
			tvMobile.setText("");
			tvEMail.setText("");
		} else {
			tvUserName.setText("用户：" + user.UserName);
			tvMobile.setText("手机：" + user.Mobile);
			tvEMail.setText("邮箱：" + user.EMail);
		}
	}

	private View.OnClickListener btn_menu_onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(MeActivity.this, MeMenuActivity.class), 1);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != 1) {
			return;
		}
		if (resultCode == RESULT_OK && data != null && "ExitUser".equals(data.getStringExtra("Result"))) { // 已退出登录
			ShowMsg("已退出登录");
			finish();
		} else { // 切换用户或其它返回：显示当前登录的用户
			ShowUser();
		}
	}
}
