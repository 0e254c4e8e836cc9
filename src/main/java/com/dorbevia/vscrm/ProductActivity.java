/*
 * Shows the product that matches a scanned barcode and leads the user on to photographing the
 * invoice. onCreate clears the fields and starts a worker thread. The worker stores the
 * web-service reply in the model and message fields and then signals the handler, which dismisses
 * the progress dialog and fills the view on the UI thread. Next requires a login first, going
 * through LoginPromptActivity and back, and skips the capture step when the product is already in
 * the user's list.
 */
package com.dorbevia.vscrm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import model.Product;

import net.WebService;
import net.WebServiceEx;

public class ProductActivity extends BaseActivity {

	protected Button btn_back;
	protected Button btn_next;
	
	private TableRow trServiceLeftTime;
	private TableRow trDiscountLeftTime;
	
	private ProgressDialog dialog;
	
	TextView Manufacturer;
	TextView SerialNumber;
	TextView ProductCategoryName;
	TextView ProductModel;
	TextView ServiceTel;
	TextView InvoiceBuyTime;
	TextView ServiceLeftTime;
	TextView DiscountLeftTime;
	TextView Remark;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product);
		super.onCreate(savedInstanceState);
		
		WebService service = new WebService();
		service.StrictMode();

		Manufacturer = (TextView) findViewById(R.id.Manufacturer);
		SerialNumber = (TextView)   findViewById(R.id.SerialNumber);
		ProductCategoryName = (TextView) findViewById(R.id.ProductCategoryName);
		ProductModel = (TextView)  findViewById(R.id.ProductModel);
		ServiceTel = (TextView) findViewById(R.id.ServiceTel);
		InvoiceBuyTime = (TextView) findViewById(R.id.InvoiceBuyTime);
		ServiceLeftTime = (TextView)findViewById(R.id.ServiceLeftTime);
		DiscountLeftTime = (TextView)findViewById(R.id.DiscountLeftTime);
		Remark = (TextView)  findViewById(R.id.Remark);
		
		// Clears every field so nothing stale shows while the query runs.
		Manufacturer.setText("");
		SerialNumber.setText("");
		ProductCategoryName.setText("");
		ProductModel.setText("");
		ServiceTel.setText("");
		InvoiceBuyTime.setText("");
		ServiceLeftTime.setText("");
		DiscountLeftTime.setText("");
		Remark.setText("");

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(btn_back_onclick);

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(btn_next_onclick);
		
		trServiceLeftTime=(TableRow)findViewById(R.id.trServiceLeftTime);
		trDiscountLeftTime=(TableRow)findViewById(R.id.trDiscountLeftTime);
		
		ImageView ivServiceTel=(ImageView)findViewById(R.id.ivServiceTel);
		ivServiceTel.setOnClickListener(btn_ivServiceTel_onclick);

		// The barcode comes from the launching intent's extras and is shown as the serial number
		// until the query result replaces it.
		barcode = this.getIntent().getExtras().getString("barcode");
		SerialNumber.setText(barcode);
					
		QueryProduct(barcode);	
	}
	
	private View.OnClickListener btn_back_onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			ProductActivity.this.finish();
		}
	};

	private View.OnClickListener btn_ivServiceTel_onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String number = ServiceTel.getText().toString();
			Call(number);
		}
	};
		
	private BaseClickListener btn_next_onclick = new BaseClickListener(this) {
		
		@Override
		public void onClick(View v) {
			
			Next();
		}
	};
	
	private boolean IsUserProductExist() {
		boolean result = false;
		
		try {
			WebServiceEx ws = new WebServiceEx(app);
			// ProductID is the value UpdateView stored after a successful query. On any exception
			// the message is shown and false is returned, so GotoNextActivity goes on to the
			// capture screen.
			result = ws.IsUserProductExist(app.GlobalParas.LoginUser.ID, app.GlobalParas.ProductID);
			
		} catch (Exception e) {
			ShowMsg(e.getMessage());
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 comes from Next; either RESULT_OK or result code 1 retries Next, which
		// now finds the user logged in or prompts again.
		if (requestCode == 1 && (resultCode == RESULT_OK)) {
		} else if (requestCode == 2 && (resultCode == RESULT_OK || resultCode == 1)) {
			// 已经登录用户, 或者输入的密码与正确，用户同意登录
			Next();
		}
	}
	
	protected void Next() {
		if (app.GlobalParas.IsLogined()) {
			GotoNextActivity();			
		} else {
			Intent intent = new Intent(this, LoginPromptActivity.class);
			startActivityForResult(intent, 2);
		}
	}
	
	protected void GotoNextActivity() {
		
		// 检查产品是否已经添加
		boolean isExist = IsUserProductExist();
		// An existing product stops here with a message; the invoice capture screen only opens for
		// products not yet added.
		if (isExist) {
			ShowMsg("当前产品已经在【我的质保卡】列表中。");
			return;
		}		

		Intent intent = new Intent(this, CapturePictureActivity.class);
		intent.putExtra("TakeInvoicePhoto", true);
		startActivity(intent);
	}

	private void QueryProduct(String barcode) {
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示信息");
		dialog.setMessage("正在查询产品信息，请稍后...");
		// Not cancelable, so the dialog stays until the handler dismisses it after the worker
		// finishes.
		dialog.setCancelable(false);
		new Thread(new MyThread(barcode)).start();
		dialog.show();		
	}
	
	/* 在子线程跑 异步执行 */
	public class MyThread implements Runnable {
		String barcode;
		
		public MyThread (String barcode) {
			this.barcode = barcode;
		}
		
		@Override
		public void run() {
			Message msg = Message.obtain();
			msg.obj = null;
			msg.what = 0;
			DoQueryProduct(barcode);
			// The message is sent only after DoQueryProduct returns, so model and message are
			// already written when the handler reads them.
			handler.sendMessage(msg); // 告诉主线程执行任务
		}
	}

	Product model;
	String message;
	protected String barcode;
	
	private void DoQueryProduct(String barcode) {
		
		try {
			// message is reset on each query. On an exception, model keeps its previous value
			// (null on the first query) and message holds the exception text.
			message = "";
			WebServiceEx ws = new WebServiceEx(app);
			model = ws.QueryProduct(barcode);
		} catch (Exception e) {
			message = e.getMessage();
			e.printStackTrace();
		}
	}
	
	// 创建Handler对象用来处理从子线程获得的消息
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();  // 结束进度条
			UpdateView();	
		}
	};
	
	public void UpdateView() {
		if (model != null) {
			ProductCategoryName.setTextColor(Color.BLACK);			
			btn_next.setVisibility(Button.VISIBLE);
			
			// Stores the product ID globally; IsUserProductExist reads it when the user taps next.
			app.GlobalParas.ProductID = model.ProductID;			
			
			// 如果已经超过服务期，或者超过折旧期，则相关的日期颜色设置为红色
			if (model.IsServiceTimeout()) {
				ServiceLeftTime.setTextColor(Color.RED);					
			}			
			if (model.IsDiscountTimeout()) {
				DiscountLeftTime.setTextColor(Color.RED);					
			}					
				
			if(!model.IsEnableDiscountInDays())//不显示折旧剩余时间
				trDiscountLeftTime.setVisibility(View.GONE);
			if(!model.IsEnableServiceTimeInDays())//不显示保修剩余时间
				trServiceLeftTime.setVisibility(View.GONE);
			
			Manufacturer.setText(model.Manufacturer);
			//制造商产品序列号
			SerialNumber.setText(model.getSerialNumber());		
			ProductCategoryName.setText(model.ProductCategoryName);
			ProductModel.setText(model.ProductModel);
			ServiceTel.setText(model.ServiceTel);
			InvoiceBuyTime.setText(model.InvoiceBuyTime);
			//剩余保修时间
			ServiceLeftTime.setText(model.getServiceLeftTime());
			//剩余折旧时间
			DiscountLeftTime.setText(model.getDiscountLeftTime());
			Remark.setText(model.Remark);
		}
		else {
			// A null model with an empty message shows the fixed not-found text; otherwise the
			// exception text is shown.
			ProductCategoryName.setText(IsEmptyString(message) ? "找不到相关产品信息!" : message);
			ProductCategoryName.setTextColor(Color.RED);				
			
			// Hiding and disabling next prevents going on without a product ID from this query.
			btn_next.setVisibility(Button.GONE);	
			btn_next.setEnabled(false);
		}
	}
}
