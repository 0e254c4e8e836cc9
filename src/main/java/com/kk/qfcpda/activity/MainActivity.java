/*
 * Home menu: onCreate applies WebService's StrictMode setting, loads saved users and opens
 * LoginExActivity when nobody is logged in. It then starts the upload and download worker threads,
 * opens the barcode scanner, initializes sound and stores the unuploaded-record count on the
 * application. Tiles in the layout are wired to the in/out and return scan screens, the Me, About
 * and Exit actions, and a version check runs on a background thread. onDestroy stops only the
 * download thread.
 */
package com.kk.qfcpda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kk.qfcpda.R;
import com.kk.qfcpda.dao.ScanDao;
import com.kk.qfcpda.scan.DataScanner;
import com.kk.qfcpda.trans.AddScanDataThread;
import com.kk.qfcpda.trans.DownloadThread;
import com.kk.qfcpda.trans.RespAppVersion;
import com.kk.qfcpda.util.ApiService;
import com.kk.qfcpda.util.SoundUtil;
import com.dorbevia.vscrm.AboutActivity;
import com.dorbevia.vscrm.MeActivity;

import model.Version;

import net.Update;
import net.WebService;

import util.BarcodeURL;

public class MainActivity extends BaseTitleActivity {
	private ImageButton BtnMe;
	private ImageButton BtnScan;
	private ImageButton BtnAbout;
	private ImageButton BtnExit;
	private ImageButton BtnMyCard;
	private ImageButton BtnAddCard;
	/**
	 * Configured and started by Update() once the server version is known.
	 */
	protected Update update = new Update();
	
	
	private Button btn_back;
	private RelativeLayout rltitle_bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int id = R.layout.activity_main;
		WebService ws = new WebService();
		ws.StrictMode();
		// Goes through the override below, which sets isShowTitle and NoTitle before the layout is
		// applied.
		setContentView(id);
		setTitle(R.string.app_name);
		super.onCreate(savedInstanceState);
		 app.GlobalParas.LoadUsersFromFile(this);
	     if(!app.GlobalParas.IsLogined())
	     {
	     	Intent itLogin=new Intent(this,LoginExActivity.class);
				
	     	
				// Started with startActivity, so the RESULT_OK that LoginExActivity sets is not
				// delivered here, and the rest of onCreate runs without waiting for login.
				startActivity(itLogin);
	     }
		
		AddScanDataThread.getIntance(application).startThread();		
		
		DataScanner.getInstance().getScanner().open(this.getApplicationContext());
		
		DownloadThread.getInstance(application).startThread();
		SoundUtil.getIntance(this.getApplicationContext()).init();
		
		ScanDao dao=new ScanDao(this.getApplicationContext());
		// Read once at creation and stored on the application, not refreshed by this class.
		int unupld=dao.getUnUploadCount();
		application.setUnUploadCount(unupld);
		
		initializeComponent();		
		
		// The version request is kept off the UI thread.
		new Thread() { // the version request goes over the network
			public void run() {
				Update();
			}
		}.start();
	}
	
	private void Update() {
		// Login is checked when the thread runs; if the user is still on the login screen then, no
		// version check happens during this onCreate.
		if (app.GlobalParas.IsLogined()) {
			update.Init("kkqfcpda_temp","http://download.example/App/QFCPda.apk", "QFCPda.apk", this);
			Version AppVersion = new Version();
			try {

				ApiService res = new ApiService();
				RespAppVersion resver = res.GetQFCPdaVersion(application);
				// A null or failed response skips the update; any exception is printed and
				// swallowed.
				if (resver != null && resver.IsOK()) {
					AppVersion.MainVersion = resver.MainVersion;
					AppVersion.SubVersion = resver.SubVersion;

					// Local and server versions are passed to update, and update.Start() runs
					// after both are set.
					update.SetLocalVersion(
							app.GlobalParas.MainVersion(),
							app.GlobalParas.SubVersion());
					update.SetServerVersion(AppVersion.MainVersion,
							AppVersion.SubVersion);
					update.Start();
				}
			} catch (Exception e) {

				e.printStackTrace();

			}
		}

	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Set before super.setContentView so the base class lays out the title bar.
		isShowTitle=true;
		NoTitle=false;
		super.setContentView(layoutResID);
	}

	protected void initializeComponent2() {

	}

	private void CheckAutoLogin() {

	}

	/**
	 * Invoked from the rlOutScan tile listener; the other screen launchers follow the same
	 * pattern.
	 */
	public void outScan(View view) {

		Intent intent = new Intent(MainActivity.this, OutScanActivity.class);
		startActivity(intent);
	}

	public void inScan(View view) {

		Intent intent = new Intent(MainActivity.this, InScanActivity.class);
		startActivity(intent);
	}

	public void dataUpload(View view) {

		Intent intent = new Intent(MainActivity.this, DataUploadActivity.class);
		startActivity(intent);
	}
	public void returnOutScan(View view) {

		Intent intent = new Intent(MainActivity.this, ReturnOutScanActivity.class);
		startActivity(intent);
	}
	public void returnInScan(View view) {

		Intent intent = new Intent(MainActivity.this, ReturnInScanActivity.class);
		startActivity(intent);
	}

	private RelativeLayout rlMe;
	private RelativeLayout rlAbout;
	private RelativeLayout rlExit;
	private RelativeLayout rlOutScan;
	private RelativeLayout rlInScan;
	private RelativeLayout rlMyCard;
	private RelativeLayout rlAddCard;
	private RelativeLayout rlScan;
	private RelativeLayout rlReturInScan;
	private RelativeLayout rlReturnOutScan;

	
	
	
	private View.OnClickListener OnMeClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent it = new Intent(MainActivity.this, MeActivity.class);
			startActivity(it);
		}
	};
	private View.OnClickListener OnScanClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String url = "http://xxx/App/Prouct.aspx?Barcode=123456";
			url = new BarcodeURL().ParseBarcodeFromURL(url);
			if (url == "") {
				Toast.makeText(MainActivity.this, "二维码格式错误！",
						Toast.LENGTH_SHORT).show();
				return;
			}

		}
	};

	private View.OnClickListener OnInScanClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			inScan(view);

		}
	};
	private View.OnClickListener OnAboutClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent it = new Intent(MainActivity.this, AboutActivity.class);
			startActivity(it);
		}
	};
	private View.OnClickListener OnExitClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Finishing triggers onDestroy, which stops the download thread.
			MainActivity.this.finish();

		}
	};

	/**
	 * 初始化组件
	 */
	@Override
	protected void initializeComponent() {
		// Each tile is null-checked so a layout without it still loads; rlExit is not checked, so
		// the layout must contain R.id.rlExit.
		rlMe = (RelativeLayout) findViewById(R.id.rlMe);
		if (rlMe != null)
			rlMe.setOnClickListener(OnMeClick);
		rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
		if (rlAbout != null)
			rlAbout.setOnClickListener(OnAboutClick);
		rlExit = (RelativeLayout) findViewById(R.id.rlExit);
		rlExit.setOnClickListener(OnExitClick);

		rlOutScan = (RelativeLayout) findViewById(R.id.rlOutScan);
		if (rlOutScan != null) {
			rlOutScan.setOnClickListener(new RelativeLayout.OnClickListener() {

				@Override
				public void onClick(View view) {

					outScan(view);
				}
			});
		}
		rlInScan = (RelativeLayout) findViewById(R.id.rlInScan);
		if (rlInScan != null)
			rlInScan.setOnClickListener(OnInScanClick);
		
		
		rlReturInScan = (RelativeLayout) findViewById(R.id.rlReturnInScan);
		if(rlReturInScan!=null)
		{
			rlReturInScan.setOnClickListener(new RelativeLayout.OnClickListener(){

				@Override
				public void onClick(View view) {
					returnInScan(view);
					
				}});
		}
		rlReturnOutScan = (RelativeLayout) findViewById(R.id.rlReturnOutScan);
		if(rlReturnOutScan!=null)
		{
			rlReturnOutScan.setOnClickListener(new RelativeLayout.OnClickListener(){

				@Override
				public void onClick(View view) {
					returnOutScan(view);
					
				}});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Only the download thread is stopped here; the upload thread and the scanner are left as
		// they are.
		DownloadThread.getInstance(application).stopThread();
		super.onDestroy();
	}
}
