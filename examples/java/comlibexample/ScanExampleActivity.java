/*
 * Login-protected screen that shows the PDA and client versions and displays each scanned barcode.
 * Versions load at creation when already logged in; otherwise they load when a started activity
 * returns RESULT_OK. The scanner runs only while the screen is in front: onResume starts it with
 * the base class handler, and onPause stops it. Barcodes then reach handleOtherMsg.
 */
package comlibexample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.kk.comlib.R;
import com.kk.comlib.activity.BaseTitleActivity;
import com.kk.comlib.scan.DataScanner;
import com.kk.comlib.util.BrocastUtil;
import com.kk.comlib.vscrm.ApiService;
import com.kk.comlib.vscrm.RespAppVersion;

/**
 * A comlib screen that needs login: after login it reads the two versions from the API behind
 * the waiting dialog, and each scanned code is shown and counted as pending in the title bar.
 */
public class ScanExampleActivity extends BaseTitleActivity {

	private TextView tvVersion;
	private TextView tvBarcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		bNeedLogin = true;
		setContentView(R.layout.comlib_example);
		super.onCreate(savedInstanceState);
		setTitle("扫描示例");
		tvVersion = (TextView) findViewById(R.id.tvExampleVersion);
		tvBarcode = (TextView) findViewById(R.id.tvExampleBarcode);
		// 单次扫描，震动，声音
		DataScanner.getInstance().getScanner().setScanModel(true, true, true);
		if (app.GlobalParas.IsLogined())
			loadVersions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataScanner.getInstance().getScanner().startScan(getApplicationContext(), handler);
	}

	@Override
	protected void onPause() {
		DataScanner.getInstance().getScanner().stopScan(getApplicationContext());
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
			loadVersions();
	}

	private void loadVersions() {
		showLoading("正在获取版本...");
		// Both API calls run off the UI thread. Their results go back through runOnUiThread, which
		// closes the waiting dialog and sets the text. A null response prints the fallback text
		// from text().
		new Thread() {
			@Override
			public void run() {
				ApiService api = new ApiService();
				final RespAppVersion pda = api.GetQFCPdaVersion(application);
				final RespAppVersion client = api.GetQFCAppVersion(application);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dimissLoading();
						tvVersion.setText("PDA版本：" + text(pda) + "  客户端版本：" + text(client));
					}
				});
			}
		}.start();
	}

	private static String text(RespAppVersion ver) {
		// Example: MainVersion 2 and SubVersion 5 give "2.5". A null response gives the cannot-get
		// message instead.
		return ver == null ? "无法获取" : ver.MainVersion + "." + ver.SubVersion;
	}

	@Override
	protected void handleOtherMsg(android.os.Message msg) {
		// Only barcode messages are handled here. Each one passes 1 to setUnUploadCount, then
		// broadcasts TITLE_STATUS_CHANGE_BROCAST so the title bar refreshes its status.
		if (msg.arg1 == DataScanner.MESSAGE_BARCODE) {
			tvBarcode.setText((String) msg.obj);
			application.setUnUploadCount(1);
			sendBroadcast(new Intent(BrocastUtil.TITLE_STATUS_CHANGE_BROCAST));
		}
	}
}
