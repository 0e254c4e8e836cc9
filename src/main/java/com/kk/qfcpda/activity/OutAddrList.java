/*
 * Address picker: it reads the caller's address type and parent id from the intent and fetches the
 * matching address list over HTTP on a worker thread. The rows go into listSource, which backs a
 * SimpleAdapter on the grid, and the dialog and grid are updated through handler on the UI thread.
 * Tapping an item returns that item's id, name and type, plus the caller's type and parent id,
 * with RESULT_OK and closes the screen.
 */
package com.kk.qfcpda.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.kk.qfcpda.R;
import com.kk.qfcpda.model.AddressVO;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.trans.RespAddresses;
import com.kk.qfcpda.util.GsonUtil;
import com.kk.qfcpda.util.HttpUtil;
import com.kk.qfcpda.util.PromptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutAddrList extends BaseTitleActivity {
	/**
	 * Echoed back unchanged in the result so the caller knows which address field the choice is
	 * for.
	 */
	int choseType;

	GridView gv_out_addrlist;

	List<Map<String, Object>> listSource;
	SimpleAdapter simpleAdapter;
	QCFApplication application = null;

	
	/**
	 * 0 asks for the top-level list; any other value lists the children of that address.
	 */
	int parentId = 0;
	ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_out_addrlist);
		setTitle("选择销售地");
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void initializeComponent() {
		super.initializeComponent();
		gv_out_addrlist = (GridView) findViewById(R.id.gv_out_addrlist);
		gv_out_addrlist.setOnItemClickListener(gvClickItem);
	}

	

	@Override
	protected void initializeValues() {
		
		super.initializeValues();
		application = (QCFApplication) getApplicationContext();
		Intent intent = getIntent();
		choseType = intent.getIntExtra(STR_I_PARA_ADDR_TYPE, 0);
		parentId = intent.getIntExtra(STR_I_PARA_PID, 0);
		listSource = new ArrayList<Map<String, Object>>();
		// Only the first key, the address name, is shown, because just one view id is given; the
		// ID and type stay in each row map for the click handler.
		simpleAdapter = new SimpleAdapter(this, listSource, R.layout.gv_item,
				new String[] { STR_I_PARA_ADDR_NAME, STR_I_PARA_ID,
						STR_I_PARA_TYPE }, new int[] { R.id.gv_ItemText });

		gv_out_addrlist.setAdapter(simpleAdapter);

		// Called after the adapter is attached, so notifyDataSetChanged later refreshes the grid.
		getDataForNet(parentId);

	}


	private void getDataForNet(final int parentId) {
		
		
		// Shown on the UI thread before the worker starts; every path dismisses it in the posted
		// runnable.
		pd = ProgressDialog.show(OutAddrList.this, "提示", "正在查询...");
		Thread thread = new Thread() {
			public void run() {
				super.run();
				
				HashMap<String, String> paraMap = new HashMap<String, String>();
				paraMap.put("Action", "GetAddressList");
				// The request reads the activity's parentId field; the only caller passes that
				// same value. Zero sends Type=2 instead of a PID filter.
				if (OutAddrList.this.parentId == 0) {
					paraMap.put("Type", "2");
				} else {
					paraMap.put("PID", String
							.valueOf(OutAddrList.this.parentId));
				}
				String resJson = HttpUtil.Post(application.getServerURL(),
						paraMap);
				String msg = "";
				// null from HttpUtil.Post is reported as a network error; an unparsable response
				// or an empty list shows the no-data message.
				if (resJson == null) {
					msg = "网络异常，请检查网络后重试!";
				} else if (resJson == "") {
					msg = "没有查询到数据!";
				} else {
					RespAddresses respAddres = GsonUtil
							.jsonToBeanDateSerializer(resJson,
									RespAddresses.class, "yyyy-MM-dd HH:mm:ss");

					if (respAddres == null
							|| respAddres.getAddressList() == null
							|| respAddres.getAddressList().size() == 0) {
						msg = "没有查询到数据!";
					} else {
						for (AddressVO model : respAddres.getAddressList()) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put(STR_I_PARA_ADDR_NAME,
									model.getAddressName());
							map.put(STR_I_PARA_ID, model.getID());
							map.put(STR_I_PARA_TYPE, model.getType());
							// Rows are appended on the worker thread and nothing clears the list,
							// so each call adds to what is already there; the adapter is notified
							// only afterwards, on the UI thread.
							listSource.add(map);
						}

					}

				}
				// An empty message means success; posting through handler keeps the dialog, toast
				// and adapter calls on the main thread.
				final String msgFinal = msg;
				OutAddrList.this.handler.post(new Runnable() {

					@Override
					public void run() {

						pd.dismiss();
						// On any message the toast is shown and the grid is not refreshed.
						if (!TextUtils.isEmpty(msgFinal)) {
							PromptUtils.getInstance().showToast(msgFinal,
									OutAddrList.this);
						} else {
							simpleAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		};
		thread.start();
	}

	private AdapterView.OnItemClickListener gvClickItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			Map<String, Object> map = (Map<String, Object>) simpleAdapter
					.getItem(position);

			// Values go through toString and Integer.valueOf, e.g. an ID of 12 becomes "12" and
			// then 12; a null entry would throw here.
			int iTempId = Integer.valueOf(map.get(STR_I_PARA_ID).toString());
			String sTempName = map.get(STR_I_PARA_ADDR_NAME).toString();
			int addType = Integer.valueOf(map.get(
					STR_I_PARA_TYPE).toString());

			Intent returnIntent = new Intent();
			returnIntent.putExtra(STR_I_PARA_ADDR_TYPE, choseType);
			returnIntent.putExtra(STR_I_PARA_ADDR_NAME, sTempName);
			// Returns the parent id this screen was opened with, not the chosen item's id, which
			// goes under STR_I_PARA_ID.
			returnIntent.putExtra(STR_I_PARA_PID, parentId);
			returnIntent.putExtra(STR_I_PARA_ID, iTempId);
			returnIntent.putExtra(STR_I_PARA_TYPE, addType);
			OutAddrList.this.setResult(RESULT_OK, returnIntent);
			OutAddrList.this.finish();
		}
	};
}
