/*
 * Inbound-stock scan screen: the layout and title are set before the base activity's onCreate
 * runs, and the base class's initializeComponent and initializeValues are then extended to bind
 * the barcode field, the scan button and a four-column list. Pressing the scan button opens
 * BarcodeScanActivity with request code 17, and a successful result is passed to setScanData.
 * addRecord builds a ScanVO with the InScan type and the logged-in user's ID, then queues it on
 * the shared AddScanDataThread. It then appends a row to the list and refreshes the view.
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

public class InScanActivity extends ScanBaseActivity{
	/**
	 * Map key for the scan-time column; the same key is used in lvx.inital and in each row map
	 * built by addRecord.
	 */
	String STR_COL_SCANTIME="scan_time";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the content view and title already exist when the base
		// class's onCreate runs.
		setContentView(R.layout.activity_in);
		setTitle("入库扫描");
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void initializeComponent() {
		super.initializeComponent();
		etBarcode=(EditText)findViewById(R.id.et_inscan_barcode);
		btnAdd=(Button)BindCtrl(R.id.btn_inscan_add, btnClick);
		btnAdd.setText("扫描");
		super.setEnterAdd(etBarcode);
		TextView tv_list_three_col3=(TextView)findViewById(R.id.tv_list_three_col3);
		TextView tv_list_three_col4=(TextView)findViewById(R.id.tv_list_three_col4);
		tv_list_three_col3.setText("二维码");
		tv_list_three_col4.setText("扫描时间");
		//设置表头
		initListViewHead(R.id.tv_list_three_col1,false,"型号");
		initListViewHead(R.id.tv_list_three_col2,false,"品名");
		initListViewHead(R.id.tv_list_three_col3,false,"二维码");
		initListViewHead(R.id.tv_list_three_col4,false,"扫描时间");

		lvx=(ListViewEx)findViewById(R.id.lv_in_barcodeList);
		// Keys and view ids pair by position, so the fourth key (scan time) fills
		// tv_list_three_col4; keep both arrays in the same order.
		lvx.inital(R.layout.list_three, new String[]{STR_COL_PM,STR_COL_PName,STR_COL_BAR,STR_COL_SCANTIME},new int [] { R.id.tv_list_three_col1,R.id.tv_list_three_col2,R.id.tv_list_three_col3,R.id.tv_list_three_col4 });
	
	}
	@Override
	protected void initializeValues() {
		super.initializeValues();
		url=new BarcodeURL();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		this.getIntent();
		// Reset on every resume; addRecord copies scanType.value into each ScanVO.
		scanType=Enums.EScanType.InScan;
		
	}
	
	@Override
	protected void onBtnClick(View v) {
		
		if(v.getId()==R.id.btn_inscan_add)
		{
			
			// Request code 17 must match the check in onActivityResult, or the scanned result is
			// ignored; NO_HISTORY keeps the scanner out of the back stack.
			Intent itScan = new Intent(this,BarcodeScanActivity.class);
			itScan.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			itScan.putExtra("IsGoToWebView", true);
			startActivityForResult(itScan,17);
			
		}
		
		// Runs for every click, including after the scanner has been launched.
		super.onBtnClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled scan or another request code leaves the screen unchanged.
		if(requestCode==17&&resultCode==RESULT_OK)
		{
			String barcode=data.getStringExtra("Result");
			setScanData(barcode);
			
		}   
	}
	@Override
	protected void addRecord() {
		
		// The base handling runs before the empty-barcode check.
		super.addRecord();
		
		String barcode=etBarcode.getText().toString().trim();
		// Blank or whitespace-only input shows an alert, and nothing is queued or listed.
		if(StrUtil.isNullOrEmpty(barcode))
		{
			PromptUtils.getInstance().showAlertDialog(this, "请先扫描条码", null);
			return;
		}

		ScanVO model=new ScanVO();
		
		model.setBarcode(barcode);
		model.setRemark("");
		model.setScanType(this.scanType.value);
		model.setTime(new Date());
		// Relies on a logged-in user being set in GlobalParas.
		model.setUserId(application.GlobalParas.LoginUser.ID);
		
		// Queued on the singleton worker that MainActivity starts.
		AddScanDataThread.getIntance(application).add(model);
		//扫描成功
		Map<String,Object> map=new HashMap<String,Object>();
		map.put(STR_COL_PM, this.ProductModelName);
		map.put(STR_COL_PName, this.ProductCategoryName);
		map.put(STR_COL_BAR, barcode);
		// Uses its own new Date(), so the displayed time can differ by milliseconds from
		// model.getTime().
		map.put(STR_COL_SCANTIME, DateUtil.format(new Date(),DateUtil.YMDHMS));
		
		lvx.add(map ,STR_COL_BAR, barcode);
		updateView();
	}
}
