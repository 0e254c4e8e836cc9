/*
 * Outbound scanning screen. The user picks a sales target (through OutChoseAddr), a product model
 * and a customer, and then scans codes through BarcodeScanActivity. Each scan result goes to
 * setScanData: results starting with http go to the base scan handling, and any other text becomes
 * the remark. addRecord then checks the barcode against the preselected model, builds a ScanVO
 * tagged OutSale, queues it on AddScanDataThread and adds a row to lvx.
 */
package com.kk.qfcpda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kk.qfcpda.R;
import com.kk.qfcpda.ctrls.ListViewEx;
import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.model.ScanVO;
import com.kk.qfcpda.trans.AddScanDataThread;
import com.kk.qfcpda.util.ControlUtil;
import com.kk.qfcpda.util.DateUtil;
import com.kk.qfcpda.util.PromptUtils;
import com.kk.qfcpda.util.StrUtil;
import com.dorbevia.vscrm.BarcodeScanActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 出库扫描界面
 */
public class OutScanActivity extends ScanBaseActivity {
	/**
	 * The target, type and client fields keep the chosen ids as string tags. The target and
	 * customer ids are parsed into the ScanVO; the model id is parsed only for custom models.
	 */
	EditText et_outscan_target, et_outscan_type, etRemark,etClient;
	Button btn_outscan_sel, btn_outscan_seltype,btn_ClientSel;

	String STR_COL_SALES = "salesTarget";
	String STR_COL_SCANTIME = "scan_time";
	String STR_COL_REMARK = "remark";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_out);
		setTitle("出库扫描");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initializeComponent() {
		super.initializeComponent();

		et_outscan_target = (EditText) findViewById(R.id.et_outscan_target);
		btn_outscan_sel = (Button) BindCtrl(R.id.btn_outscan_sel, btnClick);

		et_outscan_type = (EditText) findViewById(R.id.et_outscan_type);
		btn_outscan_seltype = (Button) BindCtrl(R.id.btn_outscan_seltype,
				btnClick);

		etRemark = (EditText) findViewById(R.id.et_outscan_remark);
		etClient = (EditText) findViewById(R.id.et_outscan_client);
		etClient.setFocusable(false);
		etBarcode = (EditText) findViewById(R.id.et_outscan_barcode);
		
		btnAdd = (Button) BindCtrl(R.id.btn_outscan_add, btnClick);
		
		btn_ClientSel=(Button) BindCtrl(R.id.btn_outscan_client, btnClick);
		
		super.setEnterAdd(etBarcode);
		super.initListViewHead(R.id.tv_list_out_col1, false, "型号");
		super.initListViewHead(R.id.tv_list_out_col2, false, "品名");

		super.initListViewHead(R.id.tv_list_out_col3, false, "二维码");
		super.initListViewHead(R.id.tv_list_out_col4, false, "销售地");
		super.initListViewHead(R.id.tv_list_out_col5, false, "扫描时间");
		super.initListViewHead(R.id.tv_list_out_col6, false, "备注");
		lvx = (ListViewEx) findViewById(R.id.lv_out_barcodeList);

		lvx.inital(
				R.layout.lst_item_out,
				new String[] { STR_COL_PM, STR_COL_PName, STR_COL_BAR,
						STR_COL_SALES, STR_COL_SCANTIME, STR_COL_REMARK },
				new int[] { R.id.tv_list_out_col1, R.id.tv_list_out_col2,
						R.id.tv_list_out_col3, R.id.tv_list_out_col4,
						R.id.tv_list_out_col5, R.id.tv_list_out_col6 });
		
		btnAdd.setText("扫描");
	}

	@Override
	protected void initializeValues() {
		super.initializeValues();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// F1 and F2 key-down events are swallowed here and never reach the base class.
		if (keyCode == KeyEvent.KEYCODE_F1 && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_F2
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// scanType is reset to OutSale on every resume, and addRecord stores its value in each
		// ScanVO.
		scanType = Enums.EScanType.OutSale;
	}

	@Override
	protected void onBtnClick(View v) {
		int iID = v.getId();
		if (iID == R.id.btn_outscan_sel) {
			Intent intent = new Intent(this, OutChoseAddr.class);
			startActivityForResult(intent, I_REQ_VAL_PROVOICE);
		} else if (iID == R.id.btn_outscan_add) {
			// Request code 17 is the code onActivityResult matches to read the scanned text from
			// the Result extra.
			Intent intent = new Intent(OutScanActivity.this, BarcodeScanActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("IsGoToWebView", true);
			startActivityForResult(intent, 17);
		} else if (iID == R.id.btn_outscan_seltype) {
			Intent intent = new Intent(this, SelectProductModeActivity.class);
			startActivityForResult(intent, I_REQ_VAL_PM);
		} else if(iID == R.id.btn_outscan_client){
			Intent intent = new Intent(this, SelectEnterpriseCustomerActivity.class);
			startActivityForResult(intent, I_REQ_VAL_CUSTOMER);
		}

		// The base handler runs after every click, including the clicks matched above.
		super.onBtnClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == I_REQ_VAL_PROVOICE) {
				int provoice = data.getIntExtra(STR_I_PARA_ID, 0);
				// An id of 0 is the default when the extra is missing; in that case the sales
				// target is left unchanged. A valid id is kept as a string tag for addRecord.
				if (provoice > 0) {
					et_outscan_target.setTag(String.valueOf(provoice));
					String pstr = data.getStringExtra(STR_I_PARA_ADDR_NAME);
					et_outscan_target.setText(pstr);

					ControlUtil.setFocus(etBarcode, true);
				}
			} else if (requestCode == I_REQ_VAL_PM) {
				et_outscan_type.setText(data.getStringExtra(STR_I_PARA_PMNAME));
				et_outscan_type.setTag(data.getStringExtra(STR_I_PARA_ID));
				ControlUtil.setFocus(etBarcode, true);
			}else if(requestCode == I_REQ_VAL_CUSTOMER){
				etClient.setText(data.getStringExtra(STR_I_PARA_CUSTOMERNAME));
				etClient.setTag(data.getStringExtra(STR_I_PARA_ID));
				ControlUtil.setFocus(etBarcode, true);
			}else if(requestCode == 17){
				String barcode = data.getStringExtra("Result");
				setScanData(barcode);
			}
		}
	}

	@Override
	protected void setScanData(String barcode) {
		// Only text beginning with http goes to the base scan handling. Any other text lands in
		// the remark field, and focus returns to the barcode field.
		if (barcode.startsWith("http")) {
			super.setScanData(barcode);
		} else {
			etRemark.setText(barcode);
			ControlUtil.setFocus(etBarcode, true);
		}
	}

	@Override
	protected void addRecord() {
		super.addRecord();

		String barcode = etBarcode.getText().toString().trim();

		Object objSaleTarget = et_outscan_target.getTag();

		String product_type = et_outscan_type.getText().toString();

		String remark = etRemark.getText().toString().trim();
		Object objCustomer = etClient.getTag();
		// Checks run in this order. An empty barcode stops first. Next, for a non-custom model
		// (CustomFlag 0), a preselected type that differs from the scanned model fails with a
		// voice alert; for example, preselected A1 against scanned B2. Last, a custom model
		// (CustomFlag 1) with no preselected type is refused.
		if (StrUtil.isNullOrEmpty(barcode)) {
			PromptUtils.getInstance().showAlertDialog(this, "请先扫描条码", null);
		} else if (!StrUtil.isNullOrEmpty(product_type)
				&& !this.ProductModelName.equals(product_type) && CustomFlag == 0) {
			String strNoticeText = "扫描错误:当前扫描的产品型号与预选不一致!\r\n"
					+ "预选的是:" + product_type + ",当前扫描是:"
					+ this.ProductModelName;
			PromptUtils.getInstance().showAlertDialogHasFeel(this, strNoticeText, null, Enums.EVoiceType.fail,0.0);
		} else if (StrUtil.isNullOrEmpty(product_type) && CustomFlag == 1) {
			PromptUtils.getInstance().showAlertDialogHasFeel(this,"扫描条码为自定义型号,请选择型号!", null,Enums.EVoiceType.fail,0.0);
		} else {
			ScanVO model = new ScanVO();
			model.setBarcode(barcode);
			model.setRemark(remark);

			if (objSaleTarget != null) {
				// The target tag holds the OutChoseAddr id as a string, so it is parsed back to an
				// integer here.
				model.setAddressId(Integer.valueOf(objSaleTarget.toString()));
			}

			model.setScanType(scanType.value);
			model.setTime(new Date());
			model.setUserId(application.GlobalParas.LoginUser.ID);
			if (objCustomer != null) {
				model.setEnterpriseCustomerId(Integer.parseInt(objCustomer.toString()));
			}
			model.setEnterpriseCustomer(etClient.getText().toString());
			// The model id is bound only for custom models with a chosen type; every other record
			// carries 0.
			if(!TextUtils.isEmpty(product_type) && CustomFlag == 1){
				model.setBindProductModelId(Integer.parseInt(et_outscan_type.getTag().toString()));
			}else {
				model.setBindProductModelId(0);
			}
			AddScanDataThread.getIntance(application).add(model);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put(STR_COL_BAR, barcode);
			map.put(STR_COL_SALES, et_outscan_target.getText().toString());
			map.put(STR_COL_SCANTIME,
					DateUtil.format(new Date(), DateUtil.YMDHMS));

			map.put(STR_COL_PM, ProductModelName);
			map.put(STR_COL_PName, ProductCategoryName);

			map.put(STR_COL_REMARK, remark);
			// The row shows the ProductModelName and ProductCategoryName fields beside the
			// barcode, and lvx is told to key it on the barcode column.
			lvx.add(map, STR_COL_BAR, barcode);

			updateView();
			// Only the barcode is cleared. The remark stays filled for the next scan, and focus
			// moves to it.
			etBarcode.setText("");
			ControlUtil.setFocus(etRemark, true);
		}
	}

}
