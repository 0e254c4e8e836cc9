/*
 * Base screen that installs a custom title bar and keeps its status widgets in step with the
 * application's upload and download state. setContentView chooses the window title feature and
 * finds the toolbar views. onResume registers a broadcast receiver that refreshes the pending
 * count and the status icon, and onPause unregisters it and stops the animation timer. The icon
 * animation runs on a Timer thread that posts frames to a Handler, which sets the drawable on the
 * thread that owns the views. Subclasses plug in through onBtnClick, updateViewForUpload and
 * handleOtherMsg, and can require a login before use.
 */
package com.kk.qfcpda.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.qfcpda.R;
import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.util.BrocastUtil;
import com.dorbevia.vscrm.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class BaseTitleActivity extends BaseActivity {

    /**
     * This must be set before setContentView runs, because that is where the title feature is
     * chosen.
     */
    protected boolean isShowTitle = true;

    protected QCFApplication application;

    /** 上传状态 */
    ImageView toolbar_imgvStatus;
    //显示操作员和日期
    TextView toolbar_title;
    /** 待上传的个数 */
    TextView toolbar_tvUnupload;
    Button toolbar_btn_back;

    /**
     * Every animation timer shares this frame index, and it is not reset when a new timer starts,
     * so a new cycle continues from its last value.
     */
    private int iImageIndex = 0;// 动画图片索引
    Timer timerToolbarStatus = null;
    private Enums.EToolbarUploadStatus timerStatus; // the status that the running timer animates

    // 地址选择类型
    protected String STR_I_PARA_ADDR_TYPE = "address_parent_type";
    // 地址名称
    protected String STR_I_PARA_ADDR_NAME = "AddressName";

    // ID
    protected String STR_I_PARA_ID = "ID";

    // PID
    protected String STR_I_PARA_PID = "PID";

    // PType
    protected String STR_I_PARA_TYPE = "PType";

    // 请求地址选择编码
    protected int I_REQ_VAL_PROVOICE = 10;
    // 省市代码
    protected int I_PARA_ADDR_TYPE_PRO = 0;
    protected int I_PARA_ADDR_TYPE_CITY = 1;

    // 型号名称
    protected String STR_I_PARA_PMNAME = "ProductModelName";
    // 请求产品型号编码
    protected int I_REQ_VAL_PM = 11;

    // 请求客户编码
    protected int I_REQ_VAL_CUSTOMER = 12;
    // 客户名称
    protected String STR_I_PARA_CUSTOMERNAME = "CustomerName";
    // 客户电话
    protected String STR_I_PARA_CUSTOMERTEL = "CustomerTel";

    //需要登录才能使用
    protected boolean bNeedLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application is cast before super.onCreate, so it is already set while the superclass
        // creation runs.
        application = (QCFApplication) this.getApplicationContext();
        super.onCreate(savedInstanceState);

        // When bNeedLogin is set and no user is logged in, the login screen opens for a result.
        // onActivityResult then closes this screen unless the login screen returns RESULT_OK.
        if (bNeedLogin && !app.GlobalParas.IsLogined()) {
            this.ShowMsg("使用此功能请先登录!");
            Intent intent = new Intent(this, LoginExActivity.class);//登录界面
            startActivityForResult(intent, RequestCodeLogin); //启动,RequestCodeLogin请求代码
        }

    }

    //登录窗口的编号
    int RequestCodeLogin = 300;

    @Override
    public void setContentView(int layoutResID) {
        try {
            // Android needs window features to be requested before content is added, so the
            // feature is chosen here, ahead of super.setContentView.
            if (isShowTitle) {
                requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 使用自定义标题栏
            } else {
                requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置不带标题栏
            }
            this.NoTitle = !isShowTitle;
            super.setContentView(layoutResID);

            // The custom title layout is attached only after the content is set, and the toolbar
            // views are looked up only in that case. They therefore stay null when the title is
            // hidden, which is why the toolbar methods below check for null.
            if (isShowTitle) {
                getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_titlebar);

                toolbar_btn_back = (Button)findViewById(R.id.toolbar_btn_back);//返回
                toolbar_imgvStatus = (ImageView)findViewById(R.id.toolbar_imgvStatus);//上传或者下载标识
                toolbar_title = (TextView)findViewById(R.id.toolbar_title);//操作人员和时间标题
                toolbar_tvUnupload = (TextView)findViewById(R.id.toolbar_tvUnupload);//待上传的数量

                toolbar_btn_back.setOnClickListener(btnClick);
            }
        } catch (Exception e) {
            // An error is logged only when it carries a message.
            if (e != null && e.getMessage() != null) {
                Log.e("error", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // If setTitle is called before setContentView, only the window title changes, because the
        // toolbar view has not been found yet.
        if (toolbar_title != null) {
            toolbar_title.setText(title);
        }
    }

    /**
     * Shared click listener. Either back button closes the screen, and any other id goes to
     * onBtnClick, so subclasses bind their buttons with this listener and handle them there.
     */
    protected View.OnClickListener btnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.bottom_3_btnBack ||
                    id == R.id.toolbar_btn_back) {
                finish();
            } else {
                onBtnClick(v);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The receiver is registered on each resume and removed in onPause, so status
            // broadcasts reach only the visible screen. The count is refreshed here because this
            // receiver misses any broadcast sent while the screen was paused.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BrocastUtil.TITLE_STATUS_CHANGE_BROCAST);
            registerReceiver(titleStatusReceiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setUnuploadCount();
    }

    @Override
    protected void onPause() {
        try {
            // Cancelling the timer ends the animation when the screen leaves. onResume does not
            // restart it; only a later status broadcast does.
            if (timerToolbarStatus != null) {
                timerToolbarStatus.cancel();
                timerToolbarStatus = null;
            }
            unregisterReceiver(titleStatusReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    };

    @SuppressWarnings("unchecked")
    protected <T> T BindCtrl(int resourceId, View.OnClickListener onclick) {
        T tempCtrl = (T)this.findViewById(resourceId);
        if (onclick != null) {
            ((View)tempCtrl).setOnClickListener(onclick);
        }
        return tempCtrl;
    }

    protected void onBtnClick(View v) {

    }

    private BroadcastReceiver titleStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BrocastUtil.TITLE_STATUS_CHANGE_BROCAST)) {
                // Both extras default to true, so a broadcast without extras refreshes the count,
                // the subclass view and the icon.
                boolean isUpdateUnUploadCount = intent.getBooleanExtra(BrocastUtil.TITLE_IS_UPDATE_UNUPLOAD_COUNT, true);
                if (isUpdateUnUploadCount) {
                    setUnuploadCount();
                    updateViewForUpload();// 刷新界面上的数据，如果需要
                }
                boolean isUpdatePicStatus = intent.getBooleanExtra(BrocastUtil.TITLE_IS_UPDATE_PIC_STATUS, true);
                if (isUpdatePicStatus) {
                    setUploadStatus();
                }
            }
        }
    };

    protected void updateViewForUpload() {
    }

    public void setUnuploadCount() {
        if (toolbar_tvUnupload == null) {
            return;
        }
        // The label is empty when nothing is pending; for example, a count of 5 shows 5票.
        String str = "";
        if (application.getUnUploadCount() > 0) {
            str = application.getUnUploadCount() + "票";
        }
        toolbar_tvUnupload.setText(str);
    }

    /**
     * Normal stops the timer and shows the static icon. Any other status starts a timer if none
     * is running, or if the running one animates another status.
     */
    public void setUploadStatus() {
        if (this.toolbar_imgvStatus == null)
            return;
        final Enums.EToolbarUploadStatus eStatus = this.getCurrentUploadStatus();

        if (eStatus == Enums.EToolbarUploadStatus.Normal) {
            this.toolbar_imgvStatus.setImageResource(R.drawable.down_up_normal);
            this.toolbar_imgvStatus.invalidate();
            if (timerToolbarStatus != null) {
                timerToolbarStatus.cancel();
                timerToolbarStatus = null;
            }
        } else {
            // A timer that animates a different status is replaced. One that already animates the
            // same status keeps running, so repeated broadcasts do not restart it.
            if (timerToolbarStatus != null && timerStatus != eStatus) {
                timerToolbarStatus.cancel();
                timerToolbarStatus = null;
            }
            if (timerToolbarStatus == null) {
                timerStatus = eStatus;
                timerToolbarStatus = new Timer();
                // 上传和下载并行，上传箭头和下载箭头共3个图片，否则，共4个图片
                final int imgMaxArrange = eStatus == Enums.EToolbarUploadStatus.DownAndUploading ? 3 : 4;
                // The task fires at once and then every 1000 ms on the Timer thread. It only posts
                // the status value in arg1 and the frame index in what, and leaves the view update
                // to the handler. For DownAndUploading the indices run 0, 1, 2, 0; for the other
                // statuses they run 0 to 3.
                timerToolbarStatus.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        Message mesasge = new Message();
                        mesasge.arg1 = eStatus.value();
                        mesasge.what = iImageIndex;
                        handler.sendMessage(mesasge);

                        // 下一个动画图片索引
                        iImageIndex++;
                        if (iImageIndex >= imgMaxArrange) {
                            iImageIndex = 0;
                        }
                    }
                }, 0, 1000);
            }
        }
    }

    /**
     * Downloading and uploading together give DownAndUploading, either one alone gives Downing or
     * Uploading, and neither gives Normal.
     */
    private Enums.EToolbarUploadStatus getCurrentUploadStatus() {
        Enums.EToolbarUploadStatus eStatus = Enums.EToolbarUploadStatus.Normal;
        if (application.isDownloading() || application.isUploading()) {
            // 如果正在上传或者下载，则显示
            if (application.isDownloading() && application.isUploading()) {
                eStatus = Enums.EToolbarUploadStatus.DownAndUploading;
            } else if (application.isDownloading()) {
                eStatus = Enums.EToolbarUploadStatus.Downing;
            } else if (application.isUploading()) {
                eStatus = Enums.EToolbarUploadStatus.Uploading;
            }
        } else {
            eStatus = Enums.EToolbarUploadStatus.Normal;
        }
        return eStatus;
    }

    protected void handleOtherMsg(Message msg) {

    }

    /**
     * The handler is created on the thread that constructs the activity, so frames posted from the
     * timer are drawn there. arg1 values 0, 1, 2 and -1 are read as upload statuses and any other
     * arg1 goes to handleOtherMsg, so subclasses must give their own messages other arg1 values.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                case 1:
                case 2:
                case -1:
                    Enums.EToolbarUploadStatus uploadStatus = Enums.EToolbarUploadStatus.valueOf(msg.arg1);

                    doShowDownAndUpImg(uploadStatus, msg.what);
                    break;
                default:
                    handleOtherMsg(msg);
                    break;
            }
        };
    };

    private void doShowDownAndUpImg(Enums.EToolbarUploadStatus uploadStatus, int imageIndex) {
        if (toolbar_imgvStatus == null) {
            return;
        }
        // The normal icon is the fallback for Normal status and for any frame index without a
        // case, such as index 3 under DownAndUploading.
        int iImage = R.drawable.down_up_normal;
        switch (uploadStatus) {
            case DownAndUploading:
                //上传和下载并行，上传箭头和下载箭头共3个图片
                switch (imageIndex) {
                    case 0:
                        iImage = R.drawable.download1;
                        break;
                    case 1:
                        iImage = R.drawable.network_up_dow;
                        break;
                    case 2:
                        iImage = R.drawable.upload1;
                        break;
                }
                break;
            case Downing:
                //正在下载，下载箭头共 4 个图片
                switch (imageIndex) {
                    case 0:
                        iImage = R.drawable.download0;
                        break;
                    case 1:
                        iImage = R.drawable.download1;
                        break;
                    case 2:
                        iImage = R.drawable.download2;
                        break;
                    case 3:
                        iImage = R.drawable.download3;
                        break;
                }
                break;
            case Uploading:
                //正在上传，上传箭头共 4 个图片
                switch (imageIndex) {
                    case 0:
                        iImage = R.drawable.upload0;
                        break;
                    case 1:
                        iImage = R.drawable.upload1;
                        break;
                    case 2:
                        iImage = R.drawable.upload2;
                        break;
                    case 3:
                        iImage = R.drawable.upload3;
                        break;
                }
                break;
        }
        this.toolbar_imgvStatus.setImageResource(iImage);
        this.toolbar_imgvStatus.invalidate();
    }

    // 列表头的颜色
    int iListHead = 0;

    // 设置列表的列头
    protected void initListViewHead(int iCmId, boolean isCheckBox, String strVal) {
        // 列头需背景色
        if (iListHead == 0) {
            // The colour is read once and cached. A cached value of 0 counts as not loaded, so a
            // colour resource equal to 0 is read again on each call.
            iListHead = getResources().getColor(R.color.list_head);//获取颜色
        }

        // The view is cast according to isCheckBox, so the flag must match the type of the view
        // behind iCmId.
        if (!isCheckBox) {
            //设置非复选框
            TextView tvHead = (TextView)findViewById(iCmId);
            tvHead.setText(strVal);
            tvHead.setBackgroundColor(iListHead);
            tvHead.setTextAppearance(this, R.style.ListHeadText);//设置样式
            tvHead.setGravity(Gravity.CENTER);//居中
        } else {
            // 设置复选框文字
            CheckBox tvHead = (CheckBox)findViewById(iCmId);
            tvHead.setText(strVal);
            tvHead.setBackgroundColor(iListHead);
            tvHead.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodeLogin) {
            // 登录未成功则关闭当前界面
            if (resultCode != Activity.RESULT_OK) {
                this.ShowMsg("没有成功登录，返回。");
                this.finish();//结束
            }
        }
    }

}
