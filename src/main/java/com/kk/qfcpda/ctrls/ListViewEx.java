/*
 * ListView whose rows are maps shown by a SimpleAdapter over dataList. inital must run before add,
 * delete, clear or deleteSelectedRow, because they use the adapter. A tap stores the row index in
 * selIndex and redraws, so the getView override paints that row. Every change to the list resets
 * selIndex to -1, so the highlight never points at a shifted row. deleteSelectedRow removes that
 * row and reports one of its column values to the registered listener.
 */
package com.kk.qfcpda.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表控件:行为Map,按指定列作键;单击选中一行(高亮),可删除选中行并通知监听者
 */
public class ListViewEx extends ListView {

	/**
	 * 选中行删除成功后的通知
	 */
	public interface IListenDelSelRowSuc {
		void delSuc(String columnName, String value);
	}

	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private int selIndex = -1; // 选中行,-1为未选
	private IListenDelSelRowSuc delSelRowListener;
	/**
	 * Highlight colour of the selected row; every other row is transparent.
	 */
	private static final int SEL_COLOR = Color.rgb(0xFF, 0xD7, 0x80);

	public ListViewEx(Context context) {
		super(context);
	}

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void inital(int rowLayout, String[] keys, int[] ids) {
		inital(rowLayout, keys, ids, new ArrayList<Map<String, Object>>());
	}

	/**
	 * 绑定行布局、列名与控件,data为初始数据(null为空列表)
	 */
	public void inital(int rowLayout, String[] keys, int[] ids, List<Map<String, Object>> data) {
		// The given list is used directly, not copied. Later changes by the caller appear after
		// the next notify.
		dataList = data != null ? data : new ArrayList<Map<String, Object>>();
		selIndex = -1;
		// The background is set on every row, because recycled views would otherwise keep the
		// highlight of the row they last showed.
		adapter = new SimpleAdapter(getContext(), dataList, rowLayout, keys, ids) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				row.setBackgroundColor(position == selIndex ? SEL_COLOR : Color.TRANSPARENT);
				return row;
			}
		};
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selIndex = position;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 加到列表最前;同键的行各自保留
	 */
	public void add(Map<String, Object> map, String keyColumn, String keyValue) {
		dataList.add(0, map);
		// Inserting at 0 shifts every index by one, so the selection is cleared rather than moved.
		selIndex = -1;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除column列值为value的最新一行(列表最前的一行)
	 */
	public void delete(String value, String column) {
		if (removeFirstRow(value, column)) {
			selIndex = -1;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除选中行,成功后把该行column列的值告诉监听者
	 */
	public void deleteSelectedRow(String column) {
		// Also rejects an index left over after the list shrank.
		if (selIndex < 0 || selIndex >= dataList.size()) {
			return;
		}
		Map<String, Object> row = dataList.remove(selIndex);
		selIndex = -1;
		adapter.notifyDataSetChanged();
		if (delSelRowListener != null) {
			Object value = row.get(column);
			// Example: row {Barcode=123} with column Barcode gives delSuc("Barcode", "123"). A
			// missing column gives a null value.
			delSelRowListener.delSuc(column, value == null ? null : value.toString());
		}
	}

	public void SetDelSelectedRowListener(IListenDelSelRowSuc listener) {
		delSelRowListener = listener;
	}

	public int getSize() {
		return dataList.size();
	}

	public void clear() {
		dataList.clear();
		selIndex = -1;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 选中的行,未选返回null
	 */
	public Map<String, Object> GetSelValue() {
		// Returns the stored map itself, so changes to it change the row.
		if (selIndex < 0 || selIndex >= dataList.size()) {
			return null;
		}
		return dataList.get(selIndex);
	}

	/**
	 * Scans from index 0, which add makes the newest row. Values are compared by toString, so an
	 * Integer 5 matches "5".
	 */
	private boolean removeFirstRow(String value, String column) {
		for (int i = 0; i < dataList.size(); i++) {
			Object v = dataList.get(i).get(column);
			if (v != null && v.toString().equals(value)) {
				dataList.remove(i);
				return true;
			}
		}
		return false;
	}
}
