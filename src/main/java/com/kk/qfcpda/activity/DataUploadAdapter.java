/*
 * Adapter for the upload list. Each row map holds an UploadView under key UPLOADVIEW, drawn as a
 * checkbox labelled with its scan-type text plus its total count. The check state is kept in two
 * places: in the UploadView and in selMap, keyed by scan type. selMap belongs to the caller and is
 * shared with it. UpdateDataSource replaces the rows and copies each view's selection into selMap
 * before redrawing.
 */
package com.kk.qfcpda.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kk.qfcpda.model.UploadView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待上传列表:每行一个扫描类型(复选框,勾选即选中该类型)和未上传数;
 * 勾选状态按扫描类型记在selMap中
 */
public class DataUploadAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> dataList;
	private int rowLayout;
	private int[] ids; // 0:复选框 1:数量
	/**
	 * The caller's map. Entries for scan types no longer listed stay in it.
	 */
	private HashMap<String, Boolean> selMap;

	public DataUploadAdapter(Context context, List<Map<String, Object>> dataList, int rowLayout,
			int[] ids, HashMap<String, Boolean> selMap) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.rowLayout = rowLayout;
		this.ids = ids;
		this.selMap = selMap;
	}

	public void UpdateDataSource(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
		for (Map<String, Object> map : dataList) {
			UploadView view = (UploadView) map.get("UPLOADVIEW");
			selMap.put(view.getScanType(), view.getSelected());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(rowLayout, parent, false);
		}
		final UploadView view = (UploadView) dataList.get(position).get("UPLOADVIEW");
		CheckBox ckSel = (CheckBox) convertView.findViewById(ids[0]);
		TextView tvCount = (TextView) convertView.findViewById(ids[1]);
		// The old listener must be detached first. Otherwise, on a recycled row, setChecked would
		// fire it and write this row's state into the previous row's UploadView and scan type.
		ckSel.setOnCheckedChangeListener(null);
		ckSel.setText(view.getScanTypeStr());
		ckSel.setChecked(view.getSelected());
		ckSel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				view.setSelected(isChecked);
				selMap.put(view.getScanType(), isChecked);
			}
		});
		tvCount.setText(String.valueOf(view.getTotalCount()));
		return convertView;
	}
}
