/*
 * Return-out scanning screen, built the same way as the return-in screen but tagging records
 * ReturnOutScan. The scan button starts BarcodeScanActivity with request code 17, and the text it
 * returns is passed to the base setScanData. addRecord refuses an empty barcode; otherwise it
 * queues a ScanVO with a blank remark through AddScanDataThread and adds a model, name, code and
 * time row to lvx.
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

/**
 * 退货出库界面
 */
public class ReturnOutScanActivity extends ScanBaseActivity {
	String STR_COL_SCANTIME = "scan_time";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_return_out_scan);
		setTitle("退货出库");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initializeComponent() {
		super.initializeComponent();
		etBarcode = (EditText) findViewById(R.id.et_returnoutscan_barcode);
		btnAdd = (Button) BindCtrl(R.id.btn_returnoutscan_add, btnClick);
		btnAdd.setText("扫描");
		super.setEnterAdd(etBarcode);

		 // Headers three and four get their text here and then receive the same labels again from
		 // initListViewHead below.
		 TextView tv_list_three_col3 = (TextView)findViewById(R.id.tv_list_three_col3);
		 TextView tv_list_three_col4 = (TextView)findViewById(R.id.tv_list_three_col4);
		tv_list_three_col3.setText("二维码");
		tv_list_three_col4.setText("扫描时间");

		// Barcode该Barcode为二维码
		initListViewHead(R.id.tv_list_three_col1, false, "型号");
		initListViewHead(R.id.tv_list_three_col2, false, "品名");
		initListViewHead(R.id.tv_list_three_col3, false, "二维码");
		initListViewHead(R.id.tv_list_three_col4, false, "扫描时间");

		lvx = (ListViewEx) findViewById(R.id.lv_returnout_barcodeList);
		// Keys and view ids match by position, so reordering one array without the other moves
		// columns.
		lvx.inital(R.layout.list_three, new String[] { STR_COL_PM,
				STR_COL_PName, STR_COL_BAR, STR_COL_SCANTIME }, new int[] {
				R.id.tv_list_three_col1, R.id.tv_list_three_col2,
				R.id.tv_list_three_col3, R.id.tv_list_three_col4 });
	}

	@Override
	protected void initializeValues() {
		super.initializeValues();

		// The inherited url field gets a new BarcodeURL once the base initialization has run.
		url = new BarcodeURL();
	};

	@Override
	protected void onResume() {
		super.onResume();
		getIntent();

		// Because this runs after super.onResume on every resume, each record added afterwards
		// carries the ReturnOutScan value.
		scanType = Enums.EScanType.ReturnOutScan;
	}

	@Override
	protected void onBtnClick(View v) {
		if (v.getId() == R.id.btn_returnoutscan_add) {
			Intent intent = new Intent(ReturnOutScanActivity.this, BarcodeScanActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("IsGoToWebView", true);
			startActivityForResult(intent, 17);
		}
		super.onBtnClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results of any other request, or a scan that was not OK, are ignored here.
		if(requestCode == 17 && resultCode == RESULT_OK){
			String barcode = data.getStringExtra("Result");
			setScanData(barcode);
		}
	}

	@Override
	protected void addRecord() {
		super.addRecord();

		String barcode = etBarcode.getText().toString().trim();

		// The barcode is trimmed first, so a field holding only spaces counts as empty and
		// triggers only the alert.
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
