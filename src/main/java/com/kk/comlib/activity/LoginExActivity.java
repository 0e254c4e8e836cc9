/*
 * Login screen opened by BaseTitleActivity's redirect: it hides the title bar, prefills stored
 * credentials and, on success, returns RESULT_OK and closes, so the caller stays open.
 */
package com.kk.comlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.kk.comlib.util.ControlUtil;
import com.dorbevia.vscrm.LoginActivity;

public class LoginExActivity extends LoginActivity {
	
	@Override
	protected void initializeComponent() {
		super.initializeComponent();
		
		title_bar.setVisibility(View.GONE);
	}
	
	@Override
	protected void initializeValues() {
		// The saved users are loaded first, so IsLogined and LoginUser reflect the file before the
		// fields are filled.
		app.GlobalParas.LoadUsersFromFile(this);
		if(app.GlobalParas.IsLogined())
		{
			
			et_username.setText(app.GlobalParas.LoginUser.Mobile);
			et_pwd.setText(app.GlobalParas.LoginUser.Password);
		}
	}
	
	@Override
	protected void onResume() {
		// The username field is focused before super.onResume runs, and only once the field
		// exists.
		if(et_username != null)
			ControlUtil.setFocus(et_username,true);
		super.onResume();
	}
	
	@Override
	protected void OnLoginOK()
	{
		Intent data=new Intent();
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
}
