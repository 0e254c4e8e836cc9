/*
 * Lists the scan types that still have records waiting for upload, and lets the user queue the
 * selected types for background upload or delete their records. updateListView reloads rows from
 * ScanDao into sourceList, the list the adapter shows. Each row map holds an UploadView under the
 * key UPLOADVIEW, and its selected flag drives both actions. Deletion goes through a confirmation
 * dialog that builds a where condition from the chosen types, while upload hands each chosen type
 * to the UploadThread queue. The list is reloaded after a deletion, when the base class reports an
 * upload change, and on return from a request made with uploadRequestCode.
 */
package com.kk.qfcpda.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.kk.qfcpda.R;
import com.kk.qfcpda.dao.ScanDao;
import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.model.UploadView;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.trans.UploadThread;
import com.kk.qfcpda.util.PromptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUploadActivity extends BaseTitleActivity{

    Button btnUpload;
    Button btnBack;

    CheckBox chkAll;
    ListView lvList;
    ProgressDialog pd;
    //绑定数据库
    ScanDao scanDao;
    DataUploadAdapter dataUploadAdapter;
    List<Map<String,Object>> sourceList;
    /**
     * Selection per scan type, shared with the adapter. updateListView copies an entry onto a
     * reloaded row of the same scan type.
     */
    private HashMap<String, Boolean> selMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content and title are set before super.onCreate. setContentView must request the title
        // feature before content is added, and the toolbar title view it finds lets setTitle fill
        // the custom bar.
        setContentView(R.layout.activity_data_upload);
        setTitle("数据上传");//设置标题
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializeComponent() {
        super.initializeComponent();
        //Bind 即 findViewById 并绑定点击事件
        btnUpload = (Button) BindCtrl(R.id.bottom_3_btnUpload, btnClick);
        btnBack = (Button) BindCtrl(R.id.bottom_3_btnBack, btnClick);
        btnDel = (Button) BindCtrl(R.id.bottom_3_btnDel, btnClick);//删除按钮
        //显示按钮文本
        btnUpload.setText(R.string.upload);
        //全选按钮
        chkAll = (CheckBox) findViewById(R.id.chk_data_upload_item_ckSel);
        // The header check box doubles as the select-all control.
        chkAll.setOnCheckedChangeListener(checkChangeEvent);
        //ListView控件
        lvList = (ListView)findViewById(R.id.lv_data_upload_lvList);
        initListViewHead(R.id.chk_data_upload_item_ckSel,true,"业务类型");//设置复选框上文字
        initListViewHead(R.id.tv_data_upload_item_tvCount,false,"未上传数");
    }

    //初始化布局内数据
    @Override
    protected void initializeValues() {
        super.initializeValues();
        this.scanDao = new ScanDao(this.application);//上下文环境
        // updateListView refills this list in place after it has been handed to the adapter.
        sourceList = new ArrayList<Map<String, Object>>();//数据源
        selMap = new HashMap<String, Boolean>();
        dataUploadAdapter = new DataUploadAdapter(this,sourceList,
                R.layout.lv_data_upload_item,
                new int[]{R.id.chk_data_upload_item_ckSel,
                        R.id.tv_data_upload_item_tvCount,
                },selMap);
        lvList.setAdapter(dataUploadAdapter);

        updateListView();
    }

    private int uploadRequestCode = 1010;

    @Override
    //data 上次请求返回参数
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == uploadRequestCode){
            updateListView();
        }
    }

    @Override
    protected void onBtnClick(View v) {
        super.onBtnClick(v);
        int id = v.getId();
        if ( id == R.id.bottom_3_btnUpload){
            //上传按钮
            uploadData();
        }
        else if (id == R.id.bottom_3_btnDel){
            //删除按钮
            doDel();
        }
        else if (id == R.id.bottom_3_btnBack){
            //返回按钮
            finish();
        }
    }

    private ArrayList<Enums.EScanType> delScanType = null;
    private Button btnDel = null;//删除

    /**
     *  删除按钮 (和删除事件方法)
     */
    private void doDel(){
        if(sourceList.size()==0){
            //toast提示“没有需要删除的数据”
            PromptUtils.getInstance().showToast("没有需要删除的数据！" ,this);
            return;
        }
        // Selected types are collected now and kept in delScanType for the OK handler of the
        // dialog.
        delScanType = new ArrayList<Enums.EScanType>();
        boolean isNone = true;
        //遍历sourceList,检查
        for (Map<String,Object> map : sourceList) {
            UploadView view = (UploadView)map.get("UPLOADVIEW");
            if(view.getSelected()){
                delScanType.add(Enums.EScanType.getEnum(view.getScanType()));
                isNone = false;
            }
        }
        if(isNone){
            //toast提示“请选择要删除的项”
            PromptUtils.getInstance().showToast("请选择要删除的项！" ,this);
            return;
        }
        // Nothing is deleted until the user confirms.
        PromptUtils.getInstance().showAlertDialog(this,"确定要删除选中项的数据么?",btnOK,null);
    }
    /**
     * 删除方法
     */
    private DialogInterface.OnClickListener btnOK = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //空处理
            if (delScanType == null || delScanType.size() == 0){
                return;
            }
            //拼合所有要删除的 scanType 为约束条件
            StringBuilder sbWhere = new StringBuilder();
            sbWhere.append("   scanType in ( ");
            for (int i = 0; i < delScanType.size(); i ++) {
                //用单引号括起，逗号分隔
                sbWhere.append("'").append(delScanType.get(i).value).append("' ");
                if ((i) != delScanType.size() - 1) {

                    sbWhere.append(",");
                }
            }
            sbWhere.append(" ) ");
            scanDao.delRecord(sbWhere.toString(), null);//删除记录
            //刷新列表
            updateListView();

        }
    };
    /**
     * The base receiver calls this when the pending count changes, so the list follows background
     * uploads. Errors are only printed.
     */
    protected void updateViewForUpload() {
        try {
            updateListView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * 将选中项加入后台上传队列
     * */
    private void uploadData(){
        if(sourceList.size()==0){
            //toast提示“没有需要上传的数据”
            PromptUtils.getInstance().showToast("没有需要上传的数据！" ,this);
            return;
        }
        // Each selected type is queued as soon as it is found; the no-selection prompt shows only
        // when no row was selected.
        boolean isNone = true;
        for (Map<String,Object> map : sourceList) {
            UploadView view = (UploadView)map.get("UPLOADVIEW");
            if(view.getSelected()){
                UploadThread.getIntance(this.application).enterQueue(Enums.EScanType.getEnum(view.getScanType()));
                isNone = false;
            }
        }
        if(isNone){
            //toast提示“请选择要上传的项”
            PromptUtils.getInstance().showToast("请选择要上传的项！" ,this);
            return;
        }
        PromptUtils.getInstance().showToast("正在后台上传,请稍候！", this);
    }

    /**
     * 更新本地数据
     */
    private void updateListView(){
        // A missing DAO or application reference is rebuilt here rather than assumed to be set.
        if(this.scanDao == null){
            this.scanDao =  new ScanDao(this.application);//上下文环境
        }
        if(this.application == null){
            this.application = (QCFApplication) this.getApplicationContext();//上下文环境
        }
        if(sourceList!=null){
            //刷新未上传数
            this.application.setInitUnUploadCount(this.scanDao.getUnUploadCount());

            try{
                sourceList.clear();
                List<UploadView> list = scanDao.getUnUpload();
                if(list!=null && list.size()>0){
                    Map<String,Object> map;
                    for (UploadView u : list) {
                        // A saved choice in selMap overrides the selected flag that the DAO
                        // returned for that scan type.
                        if(selMap.containsKey(u.getScanType())){
                            u.setSelected(selMap.get(u.getScanType()));
                        }
                        map = new HashMap<String, Object>();
                        map.put("UPLOADVIEW",u);
                        sourceList.add(map);
                    }
                }
                dataUploadAdapter.UpdateDataSource(sourceList);//sourceList更新
                //第一次加载时是全部是被选中的
                if(isFirstLoad){
                    if(sourceList.size()>0){
                        // Checking chkAll fires checkChangeEvent, which selects every row.
                        // isFirstLoad is cleared even when the list was empty, so rows loaded
                        // later are not selected automatically.
                        chkAll.setChecked(true);
                    }
                    isFirstLoad = false;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }



        }

    }

    boolean isFirstLoad = true;

    /**
     * 全选事件
     */
    private CheckBox.OnCheckedChangeListener checkChangeEvent = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Sets the flag on every row directly and leaves selMap unchanged.
            if(sourceList.size()>0){
                for (int i = 0; i < sourceList.size(); i++) {
                    UploadView uploadView = (UploadView)sourceList.get(i).get("UPLOADVIEW");
                    uploadView.setSelected(isChecked);
                }
                dataUploadAdapter.UpdateDataSource(sourceList);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
