/*
 * Photographs an invoice or a product and stores the JPEG as Base64 in GlobalParas. It then
 * submits a warranty card for GlobalParas.ProductID with both stored images and today's date. The
 * TakeInvoicePhoto extra, true by default, picks which image slot the photo fills; the other slot
 * keeps whatever was stored there before. WebService.StrictMode() is called at creation, and
 * AddCard later calls the server directly from onActivityResult on the UI thread.
 */
package com.dorbevia.vscrm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import net.WebService;
import net.WebServiceEx;

/**
 * 拍摄发票（TakeInvoicePhoto为true）或产品照片，然后为GlobalParas.ProductID添加保卡
 */
public class CapturePictureActivity extends BaseActivity {

	private boolean TakeInvoicePhoto;
	private TextView tvTitle;
	private ImageView ivPicture;
	private Button btn_take;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_capture_picture);
		super.onCreate(savedInstanceState);

		WebService ws = new WebService();
		ws.StrictMode();

		if (savedInstanceState == null)
			TakePicture();
	}

	@Override
	protected void initializeComponent() {
		tvTitle = BindCtrl(tvTitle, R.id.tvTitle, null);
		ivPicture = BindCtrl(ivPicture, R.id.ivPicture, null);
		btn_take = BindCtrl(btn_take, R.id.btn_take, TakePictureClick);
	}

	@Override
	protected void initializeValues() {
		TakeInvoicePhoto = getIntent().getBooleanExtra("TakeInvoicePhoto", true);
		tvTitle.setText(TakeInvoicePhoto ? "请拍摄发票照片" : "请拍摄产品照片");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = PictureTaken(requestCode, resultCode, data);
		if (bitmap == null)
			return;

		ivPicture.setImageBitmap(bitmap);

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// JPEG at quality 90. NO_WRAP keeps the Base64 text on a single line with no line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		String base64 = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
		if (TakeInvoicePhoto)
			app.GlobalParas.InvoiceImageBase64 = base64;
		else
			app.GlobalParas.ProductImageBase64 = base64;

		AddCard();
	}

	private void AddCard() {
		// 购买日期为当前日期，格式yyyyMMdd
		Calendar c = Calendar.getInstance();
		// MONTH is zero-based, hence the +1. For day 5 of March (MONTH 2) the value is YEAR*10000
		// + 300 + 5, i.e. yyyyMMdd as one int.
		app.GlobalParas.InvoiceBuyTime = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);

		try {
			WebServiceEx ws = new WebServiceEx(app);
			boolean result = ws.AddCard(app.GlobalParas.LoginUser.ID, app.GlobalParas.ProductID,
					app.GlobalParas.InvoiceImageBase64, app.GlobalParas.ProductImageBase64,
					app.GlobalParas.InvoiceBuyTime);
			if (result) {
				ShowMsg("添加保卡成功!");
				// When started for a result, only RESULT_OK is returned. Otherwise the card list
				// opens, with CLEAR_TOP removing screens above an existing one.
				if (getCallingActivity() != null) { // 返回添加的结果
					setResult(RESULT_OK, new Intent());
					finish();
					return;
				}
				Intent intent = new Intent(this, MyCardActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				ShowMsg("添加保卡失败!");
			}
		} catch (Exception e) {
			ShowMsg(e.getMessage());
			e.printStackTrace();
		}
	}
}
