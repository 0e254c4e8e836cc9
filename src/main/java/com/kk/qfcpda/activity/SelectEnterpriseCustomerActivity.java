/*
 * Shows a searchable list of enterprise customers from a local DAO and returns the chosen row to
 * the calling screen. initializeValues creates the DAO and runs AnsyQuery once with the current
 * keyword, and searchCustomer runs it again. AnsyQuery reads the keyword on the UI thread, loads
 * listSource in the background and binds it to the list when done. doSelect returns the name,
 * phone and id through the result intent.
 */
package com.kk.qfcpda.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.kk.qfcpda.R;
import com.kk.qfcpda.ctrls.ListViewEx;
import com.kk.qfcpda.dao.EnterpriseCustomerDao;
import com.kk.qfcpda.util.PromptUtils;

import java.util.List;
import java.util.Map;

public class SelectEnterpriseCustomerActivity extends BaseTitleActivity {
    ListViewEx lvxData;
    EditText et_sel_pm_keyword;// 关键字
    EnterpriseCustomerDao enterpriseCustomerDao;
    /**
     * Rows from the last query; each map is read by the list binding and by doSelect.
     */
    List<Map<String, Object>> listSource;
    SimpleAdapter simpleAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_enterprise_customer);
        setTitle("选择客户");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializeComponent() {
        super.initializeComponent();
        lvxData = (ListViewEx) this.findViewById(R.id.lv_sel_enterpriseCustomer_lvList);
        BindCtrl(R.id.bottom_2_btnOk, btnClick);
        BindCtrl(R.id.bottom_2_btnBack, btnClick);
        initListViewHead(R.id.tv_list_two_col1, false, "客户名称");
        initListViewHead(R.id.tv_list_two_col2, false, "手机号码");
        et_sel_pm_keyword = (EditText) this
                .findViewById(R.id.et_sel_enterpriseCustomer_keyword); // 查询关键字
    }

    @Override
    protected void initializeValues() {
        super.initializeValues();
        // The DAO must exist before the first query, which runs at once with whatever text the
        // keyword field holds.
        enterpriseCustomerDao = new EnterpriseCustomerDao(
                this.getApplicationContext());
        new AnsyQuery().execute();
    }

    private View.OnClickListener btnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bottom_2_btnBack) { // 返回菜单
                finish();
            }
            if (v.getId() == R.id.bottom_2_btnOk) { // 确认选择
                doSelect();
            }
        }
    };

    /**
     * 查询按钮点击
     */
    public void searchCustomer(View v) {
        // Runs the query again with the current keyword text.
        new AnsyQuery().execute();
    }


    /**
     * Created by the first query and reused by later ones.
     */
    ProgressDialog pd = null;

    class AnsyQuery extends AsyncTask<Integer, Integer, String> {
        String keywords = "";

        @Override
        protected void onPreExecute() {
            // The keyword is read on the UI thread, trimmed, and stripped of single quotes before
            // it is passed to getList.
            keywords = et_sel_pm_keyword.getText().toString().trim();
            keywords = keywords.replace("'", "");
            if (pd == null) {
                pd = ProgressDialog.show(SelectEnterpriseCustomerActivity.this, "系统提示",
                        "正在加载,请稍候..");
            }
            pd.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            // Only the loading step runs here; listSource is shared with onPostExecute, which
            // binds it on the UI thread.
            listSource = enterpriseCustomerDao.getList(keywords);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // The name and phone keys are mapped to the two text views of the row layout.
            lvxData.inital(R.layout.list_two, // 行布局
                    new String[]{STR_I_PARA_CUSTOMERNAME, STR_I_PARA_CUSTOMERTEL}, // Map中key
                    new int[]{R.id.tv_list_two_col1,
                            R.id.tv_list_two_col2}, listSource
            );
            if (pd != null) {
                pd.dismiss();
            }
        }
    }

    /**
     * 选择确认
     */
    private void doSelect() {
        // With no row selected, an alert is shown and the screen stays open.
        Map<String, Object> map = lvxData.GetSelValue();
        if (map == null) {
            PromptUtils.getInstance().showAlertDialog(
                    SelectEnterpriseCustomerActivity.this, "请先选择一行记录", null);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(STR_I_PARA_CUSTOMERNAME,
                map.get(STR_I_PARA_CUSTOMERNAME).toString());
        intent.putExtra(STR_I_PARA_CUSTOMERTEL, map.get(STR_I_PARA_CUSTOMERTEL)
                .toString());
        // The id key is not displayed in the list, but every row must carry it because its value
        // is returned to the caller.
        intent.putExtra(STR_I_PARA_ID, map.get(STR_I_PARA_ID).toString());
        // The caller gets RESULT_OK only after a confirmed selection.
        setResult(RESULT_OK, intent);
        finish();

    }

}
