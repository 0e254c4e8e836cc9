/*
 * Runs the home screen: it wires the menu rows to their target screens and shows an advert web
 * page. It opens the card list at once when the launching intent asks for it. A background thread
 * asks the server for the app version and passes both local and server versions to the shared
 * Update object. A separate download path (DoUpdate via MyThread) caches the APK under vscrm_temp
 * and reports to the main-thread handler, which offers to install it. CheckUpdate,
 * CheckLocationUpdate and SaveUpdateDownloadInfo share the AppVersion field and must run in that
 * order.
 */
package com.dorbevia.vscrm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.Calendar;

import model.Version;

import net.DownloadHelper;
import net.FileUtils;
import net.Network;
import net.Update;
import net.WebService;
import net.WebServiceEx;

public class MainActivity extends BaseActivity {

	private ImageButton BtnScan;
	private ImageButton BtnMyCard;
	private ImageButton BtnAddCard;
	private ImageButton BtnMe;
	private ImageButton BtnAbout;
	private ImageButton BtnExit;
	private WebView webView;

	@Override
	public void setContentView(int layoutResID) {
		// NoTitle is set inside this override so the value is already in place when the base
		// setContentView runs.
		NoTitle = false;
		super.setContentView(layoutResID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist by the time the base class's
		// onCreate runs.
		setContentView(R.layout.activity_main5);
		super.onCreate(savedInstanceState); 

		app.GlobalParas.LoadUsersFromFile(this);

		WebService service1 = new WebService();
		service1.StrictMode();
		
		// GetAppVersion is a network call, so Update runs off the main thread; its exceptions are
		// caught and printed inside Update, so a failure never reaches this thread.
		new Thread() { // the version request goes over the network
			public void run() {
				Update();
			}
		}.start();		
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Only the presence of the key matters; its value is never read.
		boolean GotoMyCard = (bundle != null && bundle.containsKey("GotoMyCard"));
		if (GotoMyCard) {
			Intent mycardIntent = new Intent(MainActivity.this, MyCardActivity.class);
			startActivity(mycardIntent);			
		}
		
		// 显示广告webview		
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		Network network = new Network(this);
		if (network.HasNetwork()) {
			Calendar c = Calendar.getInstance();
			// Builds a YYYYMMDD integer; Calendar.MONTH is zero-based, hence the +1, and the value
			// changes once a day, so each day's request has a distinct URL.
			int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
			webView.loadUrl("http://www.warranty.example/appad.html?r=" + today);
		} else {
			// With no network, a bundled asset image is shown instead of the remote page.
			webView.loadUrl("file:///android_asset/html/Images/ad/2.png");
		}
	}
	
	private RelativeLayout rlScan; // 扫描
	private RelativeLayout rlMyCard; // 我的保卡
	private RelativeLayout rlAddCard; // 添加保卡		
	private RelativeLayout rlMe; // 我
	private RelativeLayout rlAbout; // 关于
	private RelativeLayout rlExit; // 退出
	
	/**
	 * Init must be called before the version setters and Start, as Update does.
	 */
	protected Update update = new Update();

	private void Update() {
		update.Init("vscrm_temp", getString(R.string.update_download_url), getString(R.string.update_filename), this);
		// This local shadows the AppVersion field, so this path leaves the field untouched for the
		// DoUpdate methods.
		Version AppVersion = new Version();
		
		try {
			WebServiceEx ws = new WebServiceEx(app);
			AppVersion = ws.GetAppVersion();
			
			// A null reply ends the check silently; no version is passed to the updater.
			if (AppVersion == null)
				return;			
		
			update.SetLocalVersion(app.GlobalParas.MainVersion(), app.GlobalParas.SubVersion());		
			update.SetServerVersion(AppVersion.MainVersion, AppVersion.SubVersion);
			update.Start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void Update_old() {
		Network network = new Network(this);
		if (network.HasNetwork()) {
			new Thread(new MyThread()).start();
		}
		else
		{
			// 无网络，不能下载文件，则不处理
		}
	}

	private boolean CheckUpdate() {
		boolean HasUpdate = false;

		try {
			WebServiceEx ws = new WebServiceEx(app);
			// Stores into the field that CheckLocationUpdate and SaveUpdateDownloadInfo read, so
			// this method must run first.
			AppVersion = ws.GetAppVersion();
			if (AppVersion == null)
				return HasUpdate;
			// Any difference counts, not just a newer server build: server 1,9 against local 2,0
			// still reports an update.
			if (AppVersion.MainVersion != app.GlobalParas.MainVersion() || AppVersion.SubVersion != app.GlobalParas.SubVersion()) {
				HasUpdate = true;				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return HasUpdate;
	}

	private boolean CheckLocationUpdate() {
		boolean HasUpdate = false;

		if (AppVersion != null) // 检查是否要更新
		{
			FileUtils fileUtils = new FileUtils(this.getApplicationContext());
			// Builds "Main,Sub" (for example "2,3") and compares it case-insensitively with the
			// marker file, so a missing or different marker means the cached APK is stale.
			String value = "" + AppVersion.MainVersion + "," + AppVersion.SubVersion;
			String fileValue = fileUtils.readFileSdcard("vscrm_temp/version.txt");

			if (!value.equalsIgnoreCase(fileValue)) {
				HasUpdate = true;
			}
		}

		return HasUpdate;
	}

	private void SaveUpdateDownloadInfo() {
		FileUtils fileUtils = new FileUtils(this.getApplicationContext());
		String value = "" + AppVersion.MainVersion + "," + AppVersion.SubVersion;
		fileUtils.writeFileSdcard("vscrm_temp/version.txt", value);
	}

	private Version AppVersion = new Version();

	/**
	 * Returns true when the server version differs and an APK for it is on disk, either already
	 * cached or just downloaded. Example: server 2,3, local 2,1 and version.txt holding "2,3" give
	 * true with no download. It returns false when the versions match or the download fails.
	 */
	private boolean DoUpdate() {
		boolean update = false;

		update = CheckUpdate();
		if (!update) {
			return update;
		}

		update = CheckLocationUpdate();
		if (!update) // 已经更新到缓存，不用再更新
		{
			update = true;
			return update;
		}

		// 下载最新应用程序到temp目录
		DownloadHelper downhelper = new DownloadHelper();
		int result = downhelper.downFile(this.getApplicationContext(), getString(R.string.root_url) + "/App/vscrm.apk", "vscrm_temp/", "vscrm.apk");
		if (result != 0) // 下载失败
		{
			return false;
		}

		// The marker is written only after a successful download, so a failed download is retried
		// on the next check.
		SaveUpdateDownloadInfo(); // 保存版本更新记录

		return update;
	}

	/* 在子线程跑 异步执行 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			Message msg = Message.obtain();
			msg.obj = null;
			boolean update = DoUpdate();
			// what is 1 only when DoUpdate returned true; the handler prompts for install on 1 and
			// ignores 0.
			msg.what = update ? 1 : 0;
			handler.sendMessage(msg); // 告诉主线程执行任务
		}
	}

	// 创建Handler对象用来处理从子线程获得的消息
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

				builder.setTitle("确认").setMessage("有新版本是否要升级？");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 查找新版本程序文件
						FileUtils fileUtils = new FileUtils(getApplicationContext());
						String baseDir = fileUtils.GetBaseDir();
						// Same folder and file name that DoUpdate passes to downFile.
						String fileName = baseDir + "vscrm_temp/vscrm.apk";

						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(Uri.parse("file://" + fileName), "application/vnd.android.package-archive");
						startActivity(intent);
					}
				});

				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				builder.show();
			}

		};
	};

	private void CheckAutoLogin() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 扫描
	private View.OnClickListener OnScanClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 设置添加类型为扫描
			app.GlobalParas.AddCardType = 0;
			
			// 转向条形码扫描			
			Intent intent = new Intent(MainActivity.this, BarcodeScanActivity.class);
			// NO_HISTORY keeps the scanner out of the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		}
	};
	
	protected void initializeComponent2() {
		// Wires the same listeners as initializeComponent, but to the ImageButtons rather than the
		// layout rows.
		BtnScan = (ImageButton) findViewById(R.id.BtnScan);
		BtnScan.setOnClickListener(OnScanClick);
			
		BtnMyCard = (ImageButton) findViewById(R.id.BtnMyCard);
		BtnMyCard.setOnClickListener(OnMyCardClick);
		
		BtnAddCard = (ImageButton) findViewById(R.id.BtnAddCard);
		BtnAddCard.setOnClickListener(OnAddCardClick);

		BtnMe = (ImageButton) findViewById(R.id.BtnMe);
		BtnMe.setOnClickListener(OnMeClick);
		
		BtnAbout = (ImageButton) findViewById(R.id.BtnAbout);
		BtnAbout.setOnClickListener(OnAboutClick);
		
		BtnExit = (ImageButton) findViewById(R.id.BtnExit);
		BtnExit.setOnClickListener(OnExitClick);	
	}

	// 我的保卡
	private View.OnClickListener OnMyCardClick = new View.OnClickListener() {
		// Sets AddCardType to 1 before opening the card list; the scan and add paths set 0.
		@Override
		public void onClick(View v) {
			// 设置添加类型为查询
			app.GlobalParas.AddCardType = 1;
			
			// 转向我的保卡			
			Intent intent = new Intent(MainActivity.this, MyCardActivity.class);
			startActivity(intent);
		}
	};

	// 添加保卡
	private View.OnClickListener OnAddCardClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 设置添加类型为扫描
			app.GlobalParas.AddCardType = 0;
			
			// 转向条形码扫描
			Intent intent = new Intent(MainActivity.this, BarcodeScanActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 			
			startActivity(intent);
		}
	};

	// 我
	private View.OnClickListener OnMeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, MeActivity.class);
			startActivity(intent);
		}
	};
	
	// 关于
	private View.OnClickListener OnAboutClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, AboutActivity.class);
			startActivity(intent);
		}
	};
	
	// 退出程序
	private View.OnClickListener OnExitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			// finish alone would only close this activity; System.exit(0) then ends the whole
			// process.
			System.exit(0);
		}
	};
	
	@Override
	protected void initializeComponent() {
		// Each row shares its listener with the matching button, so tapping either leads to the
		// same screen.
		rlScan = (RelativeLayout) findViewById(R.id.rlScan);
		rlScan.setOnClickListener(OnScanClick);


		rlMyCard = (RelativeLayout) findViewById(R.id.rlMyCard);
		rlMyCard.setOnClickListener(OnMyCardClick);

		rlAddCard = (RelativeLayout) findViewById(R.id.rlAddCard);
		rlAddCard.setOnClickListener(OnAddCardClick);

		rlMe = (RelativeLayout) findViewById(R.id.rlMe);
		rlMe.setOnClickListener(OnMeClick);
		
		rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
		rlAbout.setOnClickListener(OnAboutClick);
		
		rlExit = (RelativeLayout) findViewById(R.id.rlExit);
		rlExit.setOnClickListener(OnExitClick);
	}
}
