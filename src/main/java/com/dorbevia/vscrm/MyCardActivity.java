/*
 * Lists the logged-in user's warranty cards from the server. When nobody is logged in, a login
 * prompt opens with request 1; on its return the list loads if login succeeded, and otherwise the
 * screen closes. The add button opens the add-card menu with request 2. A return from it with
 * result code 1 either carries a scanned Result, which opens the product screen, or means a card
 * was added, which reloads the list.
 */
package com.dorbevia.vscrm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Product;

import net.WebService;
import net.WebServiceEx;

import util.BarcodeURL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的保卡：登录用户的保卡列表，添加按钮打开添加保卡菜单
 */
public class MyCardActivity extends BaseActivity {

	private ListView lvCards;
	private TextView tvEmpty;
	private Button btn_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_card);
		super.onCreate(savedInstanceState);

		WebService ws = new WebService();
		ws.StrictMode();

		if (app.GlobalParas.IsLogined()) {
			LoadCards();
		} else {
			startActivityForResult(new Intent(this, LoginPromptActivity.class), 1);
		}
	}

	@Override
	protected void initializeComponent() {
		lvCards = BindCtrl(lvCards, R.id.lvCards, null);
		tvEmpty = BindCtrl(tvEmpty, R.id.tvEmpty, null);
		btn_add = BindCtrl(btn_add, R.id.btn_add, btn_add_onclick);
		// tvEmpty shows whenever the adapter has no rows, including after a failed load.
		lvCards.setEmptyView(tvEmpty);
	}

	private View.OnClickListener btn_add_onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(MyCardActivity.this, AddCardMenuPopupWindow.class), 2);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) { // 登录提示返回
			if (app.GlobalParas.IsLogined())
				LoadCards();
			else
				finish();
		} else if (requestCode == 2 && resultCode == 1) {
			// A Result extra marks a scan. Its URL is parsed into a barcode here before the
			// product screen opens.
			if (data.hasExtra("Result")) { // 扫描的条码：查询产品
				Intent intent = new Intent(this, ProductActivity.class);
				intent.putExtra("barcode", new BarcodeURL().ParseBarcodeFromURL(data.getStringExtra("Result")));
				startActivity(intent);
			} else { // 已添加保卡
				LoadCards();
			}
		}
	}

	// 从服务器读取我的保卡
	private void LoadCards() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try {
			WebServiceEx ws = new WebServiceEx(app);
			String wsresult = ws.GetMyProducts(app.GlobalParas.LoginUser.ID);
			// The reply wraps the list as a JSON string in field d. The object is parsed first,
			// then d's text is parsed again as an array.
			JSONArray products = new JSONArray(new JSONObject(wsresult).getString("d"));
			for (int i = 0; i < products.length(); i++) {
				Product product = new Product();
				product.Parse(products.getJSONObject(i));
				Map<String, Object> row = new HashMap<String, Object>();
				// The name column joins manufacturer, category and model with spaces.
				row.put("Name", product.Manufacturer + " " + product.ProductCategoryName + " " + product.ProductModel);
				// 不提供保修的产品不显示剩余保修
				row.put("ServiceLeftTime", product.IsEnableServiceTimeInDays() ? "剩余保修：" + product.getServiceLeftTime() : "");
				rows.add(row);
			}
		} catch (Exception e) {
			ShowMsg(e.getMessage());
			e.printStackTrace();
		}
		// The adapter is set even after an error. It then holds the rows parsed before the
		// failure, so either a partial list or the empty view shows.
		lvCards.setAdapter(new SimpleAdapter(this, rows, R.layout.my_card_item,
				new String[] { "Name", "ServiceLeftTime" },
				new int[] { R.id.tvProductName, R.id.tvServiceLeftTime }));
	}
}
