/*
 * Lets a scan screen take barcodes from the scanner handler or from scanner broadcasts, look each
 * one up as a product model, and pass each found model to subclasses through addRecord. A scan
 * goes through setScanData, which parses the code, shows it and runs QueryModel. The background
 * task fills the shared fields strSearchingBar, ProductModelName, ProductCategoryName and
 * CustomFlag, which onPostExecute reads and then clears. iScanCount counts rows added since the
 * last upload and is shown on btnAdd by updateScanCount. Receivers registered in onCreate are
 * unregistered in onDestroy, and url must be created in initializeValues before any non-blank scan
 * is parsed.
 */
package com.kk.qfcpda.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kk.qfcpda.R;
import com.kk.qfcpda.ctrls.ListViewEx;
import com.kk.qfcpda.ctrls.ProgressDialogEx;
import com.kk.qfcpda.dao.ScanDao;
import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.model.ProductModel;
import com.kk.qfcpda.scan.DataScanner;
import com.kk.qfcpda.trans.RequestComm;
import com.kk.qfcpda.trans.ResponseProduct;
import com.kk.qfcpda.trans.UploadThread;
import com.kk.qfcpda.util.BrocastUtil;
import com.kk.qfcpda.util.ControlUtil;
import com.kk.qfcpda.util.GsonUtil;
import com.kk.qfcpda.util.PromptUtils;
import com.kk.qfcpda.util.StrUtil;

import java.util.List;

import util.BarcodeURL;

/**
 * 扫描一些常操作模块处理:删除等列表操作,快速新增,模块记录增加,相关屏蔽控制等
 *
 */
public class ScanBaseActivity extends BaseTitleActivity {
    /**
     * Barcode being looked up; written on the UI thread by setScanData, read by the background
     * query, and cleared after a successful addRecord.
     */
    protected String strSearchingBar;// 正在查询的条码
    protected Button btnAdd;
    protected EditText etBarcode;
    protected String ProductModelName;
    protected String ProductCategoryName;
    protected ListViewEx lvx; // 列表控件
    /**
     * Count of Enter presses, kept by the listener that setEnterAdd installs.
     */
    private int enterCount = 0;
    protected Enums.EScanType scanType;
    /**
     * Column key used both to delete selected rows and to remove a duplicate barcode named by the
     * error broadcast.
     */
    protected String STR_COL_BAR = "barcode"; // 条码字段名称
    protected String STR_COL_PM = "ProductModel"; // 型号
    protected String STR_COL_PName = "ProductName";

    BrocastUtil brocastUtil;
    BarcodeURL url = null; // 二维码解释类

    ProgressDialogEx pd = null;
    ScanDao scanDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class creates
        // itself.
        bNeedLogin = true;
        super.onCreate(savedInstanceState);
        // Stopping and then starting binds the shared scanner to this activity's handler,
        // replacing any handler an earlier screen left attached.
        DataScanner.getInstance().getScanner()
                .stopScan(this.getApplicationContext());
        DataScanner.getInstance().getScanner()
                .startScan(this.getApplicationContext(), handler);
        scanDao = new ScanDao(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(BrocastUtil.ADD_SCANDATA_ERROR_BROCAST);// 扫码报错广播
        filter.addAction(BrocastUtil.UP_SCANDATA_ERROR_BROCAST);// 上传报错
        // Paired with unregisterReceiver in onDestroy; without that pairing the receiver would
        // outlive the activity.
        registerReceiver(scanErrorReceiver, filter);
        brocastUtil = new BrocastUtil(this.application);
        // S80扫描广播
        IntentFilter S80BarCodeCheckFilter = new IntentFilter();
        S80BarCodeCheckFilter.addAction("com.rscja.android.DATA_RESULT");
        S80BarCodeCheckFilter.addAction("com.se4500.onDecodeComplete");
        S80BarCodeCheckFilter.addAction("ACTION_BAR_SCAN");
        registerReceiver(m_S80BarCodeCheckReciever, S80BarCodeCheckFilter);
    }

    @Override
    protected void initializeComponent() {
        // 按钮绑定事件
        BindCtrl(R.id.bottom_3_btnUpload, btnClick);
        BindCtrl(R.id.bottom_3_btnDel, btnClick);
        BindCtrl(R.id.bottom_3_btnBack, btnClick);
    }

    @Override
    protected void initializeValues() {
        url = new BarcodeURL();
        super.initializeValues();
    }

    /***
     * 二维码分析出码
     *
     * @param str
     *            要转换的值
     */
    protected String rel2DCode(String str) {
        // Null or blank input returns an empty string without touching url, so only non-blank
        // codes need url to exist.
        if ((str == null) || (str.trim().equals(""))) {
            return "";
        }
        return url.ParseBarcodeFromURL(str);
    }

    @Override
    protected void onBtnClick(View v) {
        super.onBtnClick(v);
        int id = v.getId();
        if (id == R.id.bottom_3_btnUpload) {
            doUpload();
        } else if (id == R.id.bottom_3_btnDel) {
            // 对应的ListView适配器已经绑定
            lvx.SetDelSelectedRowListener(new DelSelectedRowListener());
            lvx.deleteSelectedRow(STR_COL_BAR);
        }
    }

    /***
     * 数据上传
     */
    private void doUpload() {
        // An empty list only shows a toast and queues nothing.
        if (lvx.getSize() == 0) {
            PromptUtils.getInstance().showToast("没有需要上传的数据..", getApplicationContext());
        } else {// 离线后台上传
            // Queues the upload for this scan type, then empties the list and resets the counter
            // so the button goes back to the plain scan label.
            UploadThread.getIntance(application).enterQueue(scanType); // 数据上传
            lvx.clear(); // 列表清空
            iScanCount = 0;
            PromptUtils.getInstance().showToast("数据在后台上传...",
                    getApplicationContext());

            updateScanCount(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the first down event of a press counts, so holding Menu does not queue repeated
        // uploads; the event is still passed to the base class afterwards.
        if (event.getRepeatCount() == 0&&event.getAction()==KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU: // 菜单
                    doUpload();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: with iScanCount at 2 and true passed, the count becomes 3 and btnAdd reads "3票";
     * with false after doUpload reset it to 0, the scan label is shown. Either way the barcode
     * field is cleared and refocused so the next scan lands there.
     */
    private void updateScanCount(boolean UseScanCountNow) { // 如果true表示改为累加原来的
        PromptUtils.getInstance().closeAlertDialog();
        ControlUtil.setFocus(etBarcode, true); // 触扫焦点
        if (UseScanCountNow)
            iScanCount += 1;
        if (iScanCount > 0)
            btnAdd.setText(String.format("%s票", iScanCount));
        else {
            btnAdd.setText(R.string.scan);
        }
        etBarcode.setText(""); // 默认
    }

    /***
     * 按钮更新数据和是否允许增加
     */
    protected void updateView() {
        this.updateScanCount(true);
    }

    @Override
    protected void onResume() {
        // Rebinding on resume and restart gives the shared scanner this screen's handler again
        // after another screen may have taken it.
        DataScanner.getInstance().getScanner()
                .startScan(this.getApplicationContext(), handler);
        super.onResume();
    }
    @Override
    protected  void  onRestart(){
        DataScanner.getInstance().getScanner()
                .startScan(this.getApplicationContext(), handler);
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(scanErrorReceiver);
        unregisterReceiver(m_S80BarCodeCheckReciever);
        // Stops the scanner and dismisses any open progress dialog so neither outlives the
        // activity.
        DataScanner.getInstance().getScanner()
                .stopScan(this.getApplicationContext());
        if(pd!=null){
            pd.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Single entry point for every scan source: handler messages and scanner broadcasts both
     * arrive here on the UI thread.
     */
    protected void setScanData(String strResult) {
        strSearchingBar = rel2DCode(strResult);
        etBarcode.setText(strSearchingBar);
        new QueryModel().execute();
    }
    /**
     * Rows added since the last upload; raised by updateView, lowered by row deletion, reset to 0
     * by doUpload.
     */
    private int iScanCount = 0;
    /**
     * Taken from the first product the lookup returns; reset to 0 only when the lookup throws.
     */
    protected int CustomFlag=0;
    class QueryModel extends AsyncTask<String, String, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 这里是加载,有可能二维码解释有点慢
            pd = ProgressDialogEx.createProgressDialogEx(ScanBaseActivity.this, 8 * 1000, "系统提示", "正在查询型号,请稍候...", new ProgressDialogEx.OnTimeOutListener() {
                @Override
                public void onTimeOut(ProgressDialogEx current) {
                    PromptUtils.getInstance().showToast("查询失败:网络超时,请重新扫描 或'增加'", ScanBaseActivity.this);
                }
            });
            pd.show();
            // Cleared before the request so onPostExecute cannot take the previous scan's model
            // for this one; category and CustomFlag are not cleared here.
            ProductModelName = "";
        }

        @Override
        protected Integer doInBackground(String... arg0) {
            try {
                String[] paramName = new String[]{"Barcode"};
                String[] paramVal = new String[]{strSearchingBar};
                // Runs off the UI thread and sends the barcode as the only parameter of the
                // GetProductModelByBarcode action.
                String strRes = RequestComm.request(paramName,paramVal,application, Enums.EAction.GetProductModelByBarcode);
                if (StrUtil.isNullOrEmpty(strRes))
                    ProductModelName = ""; // 数据空用号码查询不到时
                else {
                    ResponseProduct res = GsonUtil
                            .jsonToBean(strRes, ResponseProduct.class);
                    // Only the first product of a non-empty list is used; a null or empty list
                    // leaves ProductModelName empty, which onPostExecute treats as not found.
                    if (res != null && res.getData() != null && res.getData().size() > 0) {
                        List<ProductModel> lstModel = res.getData();
                        ProductModelName = lstModel.get(0).getProductModelName();
                        ProductCategoryName = lstModel.get(0).getProductCategoryName();
                        CustomFlag=lstModel.get(0).getCustomFlag();
                    }
                }
            } catch (Exception ex) {
                // Any failure in the request or in parsing ends the same way as an unknown
                // barcode.
                ProductModelName = "";
                ProductCategoryName = "";
                CustomFlag=0;
            }
            // The return value is unused; the outcome travels through ProductModelName.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            pd.dismiss();
            // An empty model name means not found, so the user is told and the field is cleared.
            // Otherwise addRecord runs, and the shared fields are then cleared so the next scan
            // starts empty.
            if (StrUtil.isNullOrEmpty(ProductModelName)) {
                PromptUtils.getInstance().showToast("未查询到该条码对应的相关的型号信息",
                        ScanBaseActivity.this);
                etBarcode.setText("");
            } else {
                addRecord(); // 找到之后，再加入
                // 清空,因为已经加过了
                strSearchingBar = "";
                ProductCategoryName = "";
                ProductModelName = "";
            }
        }
    }

    class DelSelectedRowListener implements
            ListViewEx.IListenDelSelRowSuc {
        // 列表行删除成功后同步删除本地扫描记录

        @Override
        public void delSuc(String columnName,String value) {
            // Deletes the local scan record for the removed row's value and this scan type.
            // Example: with iScanCount at 3 and one row deleted, -1 is broadcast as the
            // not-yet-uploaded change and the button shows "2票".
            int delRow=scanDao.delSingleData(value,String.valueOf(scanType.value));
            if(delRow>0){
                brocastUtil.sendUnUploadCountChange(-delRow);
                iScanCount-=delRow;
                updateScanCount(false);
            }
        }
    }
    private BroadcastReceiver m_S80BarCodeCheckReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strScanResult = "";
            // Extra keys are tried in a fixed order and the first one present wins; an empty
            // result is ignored.
            if (intent.hasExtra("data")) {
                strScanResult = intent.getStringExtra("data");
            } else if (intent.hasExtra("se4500")) {
                strScanResult = intent.getStringExtra("se4500");
            } else if (intent.hasExtra("EXTRA_SCAN_DATA")) {
                strScanResult = intent.getStringExtra("EXTRA_SCAN_DATA");
            }
            if (!TextUtils.isEmpty(strScanResult)) {
                setScanData(strScanResult);
            }
        }
    };

    private BroadcastReceiver scanErrorReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context conext, Intent intent) {
            String action = intent.getAction();
            // For a duplicate, the error-message extra holds the barcode itself, so its list row
            // is removed before the alert is shown.
            if (action.equals(BrocastUtil.ADD_SCANDATA_ERROR_BROCAST)) {
                boolean isRepeat = intent.getBooleanExtra(
                        BrocastUtil.ADD_ISREPEAT, false);
                if (isRepeat) {
                    String barcode = intent
                            .getStringExtra(BrocastUtil.ADD_ERRORMSG);// 发送重复码
                    lvx.delete(barcode, STR_COL_BAR); // 删除和增加只有判重错误
                    PromptUtils.getInstance().showAlertDialogHasFeel(
                            ScanBaseActivity.this, "单号：" + barcode + "已扫描！",
                            null, Enums.EVoiceType.fail, 0.0);
                } else {
                    PromptUtils.getInstance()
                            .showAlertDialogHasFeel(ScanBaseActivity.this,
                                    "扫描失败！", null, Enums.EVoiceType.fail, 0.0);
                }
            } else if (action.equals(BrocastUtil.UP_SCANDATA_ERROR_BROCAST)) {
                // An upload error only raises an alert; the list is left as it is.
                String msg = intent.getStringExtra(BrocastUtil.ADD_ERRORMSG);
                PromptUtils.getInstance().showAlertDialogHasFeel(
                        ScanBaseActivity.this, "上传失败！\r\n" + msg, null,
                        Enums.EVoiceType.fail, 0.0);
            }
        }
    };

    @Override
    protected void handleOtherMsg(Message msg) {
        super.handleOtherMsg(msg);

        // Only barcode messages, identified by arg1, are handled here.
        switch (msg.arg1) {
            case DataScanner.MESSAGE_BARCODE: {// 扫描到的数据
                final String result = msg.obj.toString();
                //UI层判断
                setScanData(result);

                break;
            }
        }
    }
    /**
     * Empty hook for subclasses; it is called after a successful lookup and from the Enter key
     * listener.
     */
    protected void addRecord(){

    }

    /***
     * 设置Enter2下的事件,连按两次，用于请描中新建增加
     *
     * @param t
     *            绑定对象
     */
    protected void setEnterAdd(View t) {
        t.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Trace: starting from 0, the first two presses only raise the count to 2. The
                // third press calls addRecord and sets the count to 1, after which every second
                // press adds a record. Every Enter key is consumed, and other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (enterCount == 2) { // 执行功能
                        addRecord();
                        enterCount = 1;
                    } else
                        enterCount += 1;
                    return true; // 屏蔽掉回车键
                } else {
                    return false;
                }
            }
        });
    }
}
