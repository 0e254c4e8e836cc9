/*
 * On OK, builds a Users object from the form and validates mobile, email and password in that
 * order, showing only the first missing field. User name and sex are not checked. Register then
 * calls WebServiceEx on the UI thread. Server code 0 means success; 1 and 2 mean the email or the
 * mobile is already registered. Any other code, or an exception, leaves the screen open with a
 * message.
 */
package com.dorbevia.vscrm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import model.Users;

import net.WebService;
import net.WebServiceEx;

/**
 * 注册：成功后新用户即登录，返回结果码1，带EMail、Mobile、Password（登录界面用它们再登录）
 */
public class RegisterActivity extends BaseActivity {

	private EditText et_UserName;
	private EditText et_Mobile;
	private EditText et_EMail;
	private EditText et_Password;
	private RadioButton rbMale;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);

		WebService ws = new WebService();
		ws.StrictMode();
	}

	@Override
	protected void initializeComponent() {
		et_UserName = BindCtrl(et_UserName, R.id.et_UserName, null);
		et_Mobile = BindCtrl(et_Mobile, R.id.et_Mobile, null);
		et_EMail = BindCtrl(et_EMail, R.id.et_EMail, null);
		et_Password = BindCtrl(et_Password, R.id.et_Password, null);
		rbMale = BindCtrl(rbMale, R.id.rbMale, null);
		btn_ok = BindCtrl(btn_ok, R.id.btn_ok, btn_ok_onclick);
	}

	/**
	 * Created during field initialisation with this, so the listener's activity helpers act on
	 * this screen.
	 */
	private BaseClickListener btn_ok_onclick = new BaseClickListener(this) {

		@Override
		public void onClick(View v) {
			Users user = new Users();
			user.UserName = et_UserName.getText().toString();
			// Sex is true when the male button is checked.
			user.Sex = rbMale.isChecked();
			user.Mobile = et_Mobile.getText().toString();
			user.EMail = et_EMail.getText().toString();
			user.Password = et_Password.getText().toString();

			if (activity.IsEmptyString(user.Mobile)) {
				activity.ShowMsg("手机号不能为空");
			} else if (activity.IsEmptyString(user.EMail)) {
				activity.ShowMsg("邮箱不能为空");
			} else if (activity.IsEmptyString(user.Password)) {
				activity.ShowMsg("密码不能为空");
			} else {
				Register(user);
			}
		}
	};

	private void Register(Users user) {
		try {
			WebServiceEx ws = new WebServiceEx(app);
			int result = ws.Register(user);
			if (result == 0) { // 注册成功，新用户即为登录并保存的用户
				ShowMsg("注册成功!");
				// LoginUser becomes the server's login result, not the form object, before it is
				// saved to file.
				app.GlobalParas.LoginUser = ws.Login(user.Mobile, user.Password);
				app.GlobalParas.SaveUsersToFile(this);
				Intent intent = new Intent();
				intent.putExtra("EMail", user.EMail);
				intent.putExtra("Mobile", user.Mobile);
				intent.putExtra("Password", user.Password);
				setResult(1, intent);
				finish();
			} else if (result == 1) {
				ShowMsg("邮箱已被注册!");
			} else if (result == 2) {
				ShowMsg("手机号已被注册!");
			} else {
				ShowMsg("注册失败!");
			}
		} catch (Exception e) {
			ShowMsg(e.getMessage());
			e.printStackTrace();
		}
	}
}
