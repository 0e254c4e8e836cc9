/*
 * Login screen. It fills in the last username and checks that both fields are non-empty. Login2
 * then asks WebServiceEx for the user. On success the user is stored in app.GlobalParas and saved
 * to file, the username is remembered in the "loginUI" preferences, and OnLoginOK either opens
 * MainActivity (demo flag) or returns RESULT_OK to the caller. On wrong credentials the stored
 * user is cleared. A registration reply fills in the fields and triggers the login button.
 */
package com.dorbevia.vscrm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.sql.Date;
import java.sql.Timestamp;

import model.Users;

import net.WebService;
import net.WebServiceEx;

public class LoginActivity extends BaseActivity{
	protected EditText et_username;//账号编辑框
	protected EditText et_pwd;//密码编辑框
	protected Button btn_login;//登录按钮
	protected ImageButton btn_quit;//退出按钮
	protected Button btn_register;//注册按钮
	protected Button btn_ForgetPwd;//忘记密码超链接
	protected  Button btn_back;//返回主页按钮
	protected RelativeLayout title_bar;//标题栏控件
	
	/**
	 * Refreshed from the edit boxes on each login click.
	 */
	protected String userNameValue,passwordValue;//获取用户名，密码
	/**
	 * Reset at the start of each Login2 call and set when the service throws. The click handler
	 * reads it to suppress the wrong-password message after a network error.
	 */
	protected boolean bNetworkFailed = false;//是否网络错误
	
	public static final String LOGIN_UI_SAVE_SECTION="loginUI";//保存登录界面信息的区 域
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature is requested before setContentView. setContentView must run before
		// super.onCreate, because that calls initializeComponent, which looks up views in this
		// layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		
		WebService ws = new WebService();
		ws.StrictMode();
	}
	
	@Override
	protected void initializeValues() {
		// Mode 0 is private to the app. Only the username is put back; the password box is left
		// empty.
		SharedPreferences SettingTable = getSharedPreferences(LOGIN_UI_SAVE_SECTION, 0);
		String strStoredLoginNmae = SettingTable.getString("loginName", "");
		String strStoredLoginPwd = SettingTable.getString("loginPwd", "");
		this.et_username.setText(strStoredLoginNmae);
	}

	@Override
	protected void initializeComponent() {
		// Called from BaseActivity.onCreate before initializeValues, so et_username exists by the
		// time it is filled in.
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);//标题栏
		et_username = (EditText) findViewById(R.id.et_username);//根据id找到账号编辑框
		et_pwd = (EditText) findViewById(R.id.et_pwd);//根据id找到密码编辑框
		btn_login = (Button) findViewById(R.id.btn_login);//找到登录按钮
		btn_quit = (ImageButton) findViewById(R.id.btn_quit);//退出系统
		btn_register = (Button) findViewById(R.id.btn_register);//注册按钮
		btn_back = (Button) findViewById(R.id.BtnBack);//返回按钮
		
		btn_login.setOnClickListener(btn_login_onclick);//注册登录按钮监听
		btn_quit.setOnClickListener(btn_quit_onclick);//注册退出按钮监听
		btn_back.setOnClickListener(btn_back_OnClick);//注册返回按钮监听
		btn_ForgetPwd = (Button) findViewById(R.id.btn_ForgetPwd);
		btn_ForgetPwd.setOnClickListener(btn_ForgetPwd_OnClick);//注册忘记密码监听
		
	}
	
	static public Boolean IsAutoLogin( Activity activity)
	{
		// Returns true for every activity passed in.
		return true;
	}
	
	//login success
	protected void OnLoginOK()
	{
		// Demo path: demo products are added (failures are only printed), then MainActivity is
		// brought to the front with CLEAR_TOP and GotoMyCard, and this screen is not finished.
		// Otherwise the caller gets RESULT_OK with Result="true" and this screen closes.
		if( app.GlobalParas.HuaWeiDemoVersion ){
			WebServiceEx ws = new WebServiceEx(app);
			try {
				ws.AddHuaWeiProductForDemo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("GotoMyCard", true);
			startActivity(intent);
		}else{
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("Result", "true");
			intent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		}
	}
	
	private View.OnClickListener cb_pwd_onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			SaveUICfg();
		}
		public void SaveUICfg(){
			SharedPreferences sharedPreferences= getSharedPreferences(LOGIN_UI_SAVE_SECTION, 0); //私有数据
			SharedPreferences.Editor editor=sharedPreferences.edit();//获取编辑器
			editor.putString("loginName", userNameValue);
			editor.remove("loginPwd");
			editor.commit();//提交修改
			
		}
	};
	//退出键按
	private View.OnClickListener  btn_quit_onclick=new  View.OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
			// finish alone would leave the process alive; exit(0) ends it.
			System.exit(0);
		}
		//退出系统		
	};
	private BaseClickListener btn_login_onclick=new BaseClickListener(this){

		@Override
		public void onClick(View v) {
			userNameValue = et_username.getText().toString();
			passwordValue = et_pwd.getText().toString();
						
			// The username is checked before the password, so only the first missing field is
			// reported.
			if( activity.IsEmptyString(userNameValue)){
				activity.ShowMsg("用户名不能为空");
				et_username.setFocusable(true);//设置账号编辑控件获得焦点
			}
			else if(activity.IsEmptyString(passwordValue)){
				activity.ShowMsg("密码不能为空");
				et_pwd.setFocusable(true);//设置密码编辑控件获得焦点
			}
			else {
				// A null user with no network failure counts as wrong credentials, and the saved
				// user is cleared. After a network failure in this attempt, no credential message is shown.
				Users user = Login2(userNameValue, passwordValue);
				if( user != null){//登陆成功
					// The user is stored and saved before OnLoginOK, because that may finish this
					// activity or hand control to MainActivity.
					app.GlobalParas.LoginUser = user; 
					app.GlobalParas.SaveUsersToFile(LoginActivity.this);
					saveUICfg();
					activity.ShowMsg("登陆成功!");//Toast英语为吐司，是一种提示框
					OnLoginOK();
				}else if( !bNetworkFailed ){
					activity.ShowMsg("用户名密码错误!");//Toast英语为吐司，是一种提示框
					// The cleared user is also written to file, so a previously saved user does
					// not survive a failed login.
					app.GlobalParas.LoginUser =null;
					app.GlobalParas.SaveUsersToFile(LoginActivity.this);
					et_username.setFocusable(true);
				}
			}
		}

		

		/**
		 *  使用本地保存的用户信息登录
		 * @param user
		 * @param password
		 */
		public Users Login(String user, String password){
			// Matches the entered name against either the stored EMail or Mobile, plus the stored
			// Password. On a match, users are reloaded from file and GlobalParas.LoginUser is
			// returned; otherwise null.
			SharedPreferences SettingTable = LoginActivity.this.getSharedPreferences(
					"loginUser"
					, 0);
			String stdEMail = SettingTable.getString("EMail", "");
			String stdMobile= SettingTable.getString("Mobile", "");
			String stdPassword= SettingTable.getString("Password", "");
			
			Users model = null;
			
			if( (user.equals(stdEMail)|| user.equals(stdMobile) )
					&& password.equals( stdPassword))
			{
				app.GlobalParas.LoadUsersFromFile(
						LoginActivity.this);
				
				model =app.GlobalParas.LoginUser;

			}
			
			return model;
		}
		
		/**
		 *  假数据，仅测试用
		 * @param username
		 * @param pwd
		 */
		public Users Login1(String username, String pwd){
			Users model =new Users();
			model.ID=1;
			model.UserName="测试用户";
			model.Password="PASSWORD_PLACEHOLDER";
			model.Address="示例地址";
			model.City="深圳";
			model.Country="中国";
			model.EMail="test.user@mail.example";
			model.Province="广东省";
			model.Mobile="10000000000";
			model.QQ="10000";
			model.Sex=true;
		    Date d =new Date(2014,2,9);
		    model.CreateTime =new Timestamp(2014,2,9,1,1,1,0);
		    model.Type =1;
			return model;
		}
		
		/**
		 *  通过网络服务登录
		 * @param username
		 * @param pwd
		 */
		public Users Login2(String username, String pwd)  {
			Users model =null;
			// Reset on each attempt so that a failure from an earlier click does not hide the
			// credential message now.
			bNetworkFailed = false;
			try {
				WebServiceEx ws = new WebServiceEx(app);
				model = ws.Login(username, pwd) ;
			} catch (Exception e) {
				bNetworkFailed = true;
				// Any exception from the service is treated as a network failure, and its message
				// is shown as is.
				LoginActivity.this.ShowMsg(e.getMessage());
				e.printStackTrace();
			}
			
			return model;
		}
		
		private void saveUICfg(){
			// Reads the box again rather than userNameValue; "loginPwd" is removed so that only
			// the name stays stored.
			String LoginName=et_username.getText().toString();
			
			SharedPreferences sharedPreferences= getSharedPreferences(LOGIN_UI_SAVE_SECTION, 0); //私有数据
			SharedPreferences.Editor editor=sharedPreferences.edit();//获取编辑器		
			editor.putString("loginName", LoginName);
			editor.remove("loginPwd");
			editor.commit();//提交修改	
			}
		};
	private View.OnClickListener  btn_back_OnClick=new  View.OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener  btn_ForgetPwd_OnClick=new  View.OnClickListener(){

		@Override
		public void onClick(View v) {
			String LoginName=et_username.getText().toString();
			GotoUrl( getString(R.string.root_url) 
					+"/Account/GetBackPassword.aspx?email="+LoginName);
		}
	};
	
	/**
	 * 注册界面跳转
	 * @param view
	 */
	public void btn_register_OnClick(View view){
		Intent intent = new Intent();
		intent.setClass(this,RegisterActivity.class);
		Bundle bundle=new Bundle();
		
		bundle.putString("LoginName", 
				"1");
		// Request code 0; the reply is handled in onActivityResult, which looks only at the result
		// code.
		startActivityForResult(intent,0);//启动注册界面，请求码为0
	}
	//返回登陆注册信息
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // Result code 1 is treated as a registration reply that carries EMail, Mobile and Password
	  // extras.
	  switch (resultCode)
	  {
	  case 1:
	   String sEmail  = data.getStringExtra("EMail");
	   String sMobile = data.getStringExtra("Mobile");
	   // Java asserts only run when enabled, so the if below still covers a null or empty email by
	   // falling back to the mobile number.
	   assert( sEmail != null && sEmail.equals("") == false);
	   assert( sMobile != null && sMobile.equals("") == false);
	   if( sEmail != null && sEmail.equals("") == false)
		   et_username.setText(sEmail);
	   else
		   et_username.setText(sMobile);
	   et_pwd.setText( data.getExtras().getString("Password"));
	   // performClick runs btn_login_onclick right away, so the new account logs in without
	   // further input.
	   btn_login.performClick();
	   break;
	  default:
	   break;
	  }

	 }
}
