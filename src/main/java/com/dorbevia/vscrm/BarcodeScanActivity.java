/*
 * Takes a photo through the base class's TakePicture and decodes any barcode in it with ZXing. The
 * decoded text is either returned to the caller or turned into a barcode that opens the product
 * screen. The camera opens by itself only on a fresh start, not when the screen is recreated; the
 * button takes another photo. When PictureTaken returns null, processing stops, and a photo
 * without a code leaves the screen open with a message.
 */
package com.dorbevia.vscrm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import util.BarcodeURL;

/**
 * 条码扫描：用系统相机拍下条码，再从照片中识别。
 * 被要求返回结果时以extra "Result"返回识别的内容；否则（保卡菜单）从网址中取出条码，转到产品界面。
 */
public class BarcodeScanActivity extends BaseActivity {

	private TextView tvResult;
	private Button btn_scan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_barcode_scan);
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null)
			TakePicture();
	}

	@Override
	protected void initializeComponent() {
		tvResult = BindCtrl(tvResult, R.id.tvResult, null);
		btn_scan = BindCtrl(btn_scan, R.id.btn_scan, TakePictureClick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = PictureTaken(requestCode, resultCode, data);
		if (bitmap == null)
			return;

		String code = Decode(bitmap);
		if (code == null) {
			tvResult.setText("照片中没有找到条码，请重新扫描");
			ShowMsg("照片中没有找到条码");
			return;
		}

		// When started for a result, the raw decoded text is returned as is. Only the standalone
		// path extracts a barcode from a URL.
		if (getCallingActivity() != null) { // 返回扫描结果
			Intent intent = new Intent();
			intent.putExtra("Result", code);
			setResult(RESULT_OK, intent);
			finish();
			return;
		}

		String barcode = new BarcodeURL().ParseBarcodeFromURL(code);
		if (IsEmptyString(barcode)) {
			tvResult.setText("二维码格式错误！");
			ShowMsg("二维码格式错误！");
			return;
		}
		Intent intent = new Intent(this, ProductActivity.class);
		intent.putExtra("barcode", barcode);
		startActivity(intent);
		finish();
	}

	// 识别照片中的条码，没有找到时返回null
	private String Decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Holds one int per pixel. getPixels fills it row by row with stride width, the layout
		// RGBLuminanceSource reads.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER makes ZXing search more thoroughly at the cost of speed.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(binaryBitmap, hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
