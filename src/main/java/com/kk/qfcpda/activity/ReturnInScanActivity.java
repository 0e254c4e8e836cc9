/*
 * Return-to-stock scanning screen. Each scan is queued as a ReturnInScan record and listed with
 * model, product name, code and time. The scan button opens BarcodeScanActivity under request code
 * 17, and the Result extra goes to setScanData, which this class leaves to the base. addRecord
 * then checks the barcode field, builds a ScanVO with an empty remark, hands it to
 * AddScanDataThread and adds a row to lvx.
 */
package com.kk.qfcpda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.qfcpda.R;
import com.kk.qfcpda.ctrls.ListViewEx;
import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.model.ScanVO;
import com.kk.qfcpda.trans.AddScanDataThread;
import com.kk.qfcpda.util.DateUtil;
import com.kk.qfcpda.util.PromptUtils;
import com.kk.qfcpda.util.StrUtil;
import com.dorbevia.vscrm.BarcodeScanActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import util.BarcodeURL;

public class ReturnInScanActivity extends ScanBaseActivity {
	String STR_COL_SCANTIME = "scan_time";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_return_in_scan);
		setTitle("退货入库");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initializeComponent() {
		super.initializeComponent();
		etBarcode = (EditText) findViewById(R.id.et_returninscan_barcode);
		btnAdd = (Button) BindCtrl(R.id.btn_returninscan_add, btnClick);
		btnAdd.setText("扫描");
		super.setEnterAdd(etBarcode);
		// The third and fourth headers get their text directly, before initListViewHead is called
		// with the same labels.
		TextView tv_list_three_col3 = (TextView) findViewById(R.id.tv_list_three_col3);
		TextView tv_list_three_col4 = (TextView) findViewById(R.id.tv_list_three_col4);
		tv_list_three_col3.setText("二维码");
		tv_list_three_col4.setText("扫描时间");

		// Barcode该Barcode为二维码
		initListViewHead(R.id.tv_list_three_col1, false, "型号");
		initListViewHead(R.id.tv_list_three_col2, false, "品名");
		initListViewHead(R.id.tv_list_three_col3, false, "二维码");
		initListViewHead(R.id.tv_list_three_col4, false, "扫描时间");

		lvx = (ListViewEx) findViewById(R.id.lv_returnin_barcodeList);
		// Column keys and view ids pair up by position: model, name, code, time.
		lvx.inital(R.layout.list_three, new String[] { STR_COL_PM,
				STR_COL_PName, STR_COL_BAR, STR_COL_SCANTIME }, new int[] {
				R.id.tv_list_three_col1, R.id.tv_list_three_col2,
				R.id.tv_list_three_col3, R.id.tv_list_three_col4 });
	}

	@Override
	protected void initializeValues() {
		super.initializeValues();
		// A new BarcodeURL is assigned to the inherited url field after the base values are set.
		url = new BarcodeURL();
	};

	@Override
	protected void onResume() {
		super.onResume();
		getIntent();
		// The type is set after super.onResume, so every record added after this screen comes back
		// to the front is tagged ReturnInScan.
		scanType = Enums.EScanType.ReturnInScan;
	}

	@Override
	protected void onBtnClick(View v) {
		if (v.getId() == R.id.btn_returninscan_add) {
			Intent intent = new Intent(ReturnInScanActivity.this, BarcodeScanActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("IsGoToWebView", true);
			startActivityForResult(intent, 17);
		}
		super.onBtnClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result for the scan request is used; a cancelled scan changes nothing.
		if(requestCode == 17 && resultCode == RESULT_OK){
			String barcode = data.getStringExtra("Result");
			setScanData(barcode);
		}
	}

	@Override
	protected void addRecord() {
		super.addRecord();
		String barcode = etBarcode.getText().toString().trim();
		// A barcode that is empty after trimming only shows an alert, and nothing is queued or
		// listed.
		if (StrUtil.isNullOrEmpty(barcode)) {
			PromptUtils.getInstance().showAlertDialog(this, "请先扫描条码", null);
		} else {
			ScanVO model = new ScanVO();
			model.setBarcode(barcode);
			model.setRemark("");

			model.setScanType(scanType.value);
			model.setTime(new Date());
			model.setUserId(application.GlobalParas.LoginUser.ID);
			AddScanDataThread.getIntance(application).add(model);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put(STR_COL_PM, ProductModelName);
			map.put(STR_COL_PName, ProductCategoryName);
			map.put(STR_COL_BAR, barcode);
			map.put(STR_COL_SCANTIME,
					DateUtil.format(new Date(), DateUtil.YMDHMS));

			lvx.add(map, STR_COL_BAR, barcode);
			updateView();
		}
	}

}
