/*
 * Base activity that installs a custom title bar with a back button, a title, a pending-upload
 * count and an animated upload/download status icon, and can redirect to login. Subclasses set the
 * flags before setContentView builds the bar. onResume registers a receiver for the title-status
 * broadcast, and onPause unregisters it and stops the timer. The broadcast drives setUnuploadCount
 * and setUploadStatus, whose Timer thread posts frame messages to handler, which picks the
 * drawable on the UI thread.
 */
package com.kk.comlib.activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.comlib.R;
import com.kk.comlib.util.BrocastUtil;
import com.kk.comlib.util.CommApplication;
import com.kk.comlib.util.Enums;
import com.kk.comlib.util.Enums.EToolbarUploadStatus;
import com.kk.comlib.util.WaitingDialog;
import com.dorbevia.vscrm.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class BaseTitleActivity extends BaseActivity{
	
	protected CommApplication application;
	
	/**
	 * Read only in setContentView, so it must be set before that call.
	 */
	protected boolean isShowTitle = true;
	protected boolean isShowUploadDownIco = true;
	
	/**
	 * Status bar icon
	 */
	Button toolbar_btn_back;
	ImageView toolbar_imgvStatus;
	TextView toolbar_tvUnupload;
	/**
	 * Animation frame index, advanced on the timer thread and wrapped at 3 or 4 depending on the
	 * status.
	 */
	private int iImageIndex = 0;
	TextView toolbar_title;
	Timer timerToolbarStatus = null;
	private Enums.EToolbarUploadStatus timerStatus; // the status that the running timer animates
	
	protected String STR_I_PARA_ADDR_TYPE = "address_parent_type";
	protected String STR_I_PARA_ADDR_NAME = "AddressName";
	protected String STR_I_PARA_PMNAME="ProductModelName";
	
	protected String STR_I_PARA_ID = "ID";
	protected String STR_I_PARA_PID = "PID";
	
	protected int I_REQ_VAL_PROVOICE = 10;
	protected int I_REQ_VAL_PM = 11;
	
	protected int I_PARA_ADDR_TYPE_PRO = 0;
	protected int I_PARA_ADDR_TYPE_CITY = 1;

	/**
	 * Matched in onActivityResult to close this activity when login fails.
	 */
	int RequestCodeLogin = 300;//登陆
	/**
	 * Read once in onCreate, so subclasses must set it before super.onCreate runs.
	 */
	protected boolean bNeedLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The cast assumes the application object is a CommApplication; any other type throws
		// ClassCastException here.
		application = (CommApplication) getApplicationContext();
		super.onCreate(savedInstanceState);
		
		if(bNeedLogin)
		{
			// The login screen is started for a result, and onActivityResult finishes this
			// activity unless RESULT_OK comes back.
			if(!app.GlobalParas.IsLogined())
			{
				ShowMsg("使用此功能请先登录!");
				Intent intent=new Intent(BaseTitleActivity.this,LoginExActivity.class);
				startActivityForResult(intent, RequestCodeLogin);
			}
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		try {
			if(isShowTitle){
				// Android requires requestWindowFeature before content is added, so it must come
				// before super.setContentView.
				requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			}else{
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			NoTitle = isShowTitle ? false : true;
			super.setContentView(layoutResID);
			if(isShowTitle){
				
				// The toolbar views exist only once this title layout is installed, so they are
				// looked up after it.
				this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,  
                        R.layout.layout_titlebar);
				
				toolbar_btn_back = (Button) findViewById(R.id.toolbar_btn_back);
				toolbar_imgvStatus = (ImageView) findViewById(R.id.toolbar_imgvStatus);
				toolbar_tvUnupload = (TextView) findViewById(R.id.toolbar_tvUnupload);
				// INVISIBLE keeps the views' space in the bar, and setUploadStatus and
				// doShowDownAndUpImg check the same flag, so the hidden icon is never animated.
				if(!isShowUploadDownIco)
				{
					toolbar_imgvStatus.setVisibility(View.INVISIBLE);
					toolbar_tvUnupload.setVisibility(View.INVISIBLE);
				}
				toolbar_title = (TextView)findViewById(R.id.toolbar_title);
				toolbar_btn_back.setOnClickListener(btnClick);
				
			}
		} catch (Exception e) {
			// Only exceptions that carry a message are logged.
			if (e != null && e.getMessage() != null) {
				Log.e("error", e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setTitle(CharSequence title){
		super.setTitle(title);
		// toolbar_title is null when the bar is hidden or before setContentView; then only the
		// window title changes.
		if(toolbar_title !=null)
		  toolbar_title.setText(title);
	}
	/**
	 * Register the title status receiver and refresh the unuploaded count
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			IntentFilter titleIntentFilter = new IntentFilter();  
			titleIntentFilter.addAction(BrocastUtil.TITLE_STATUS_CHANGE_BROCAST);
			// The receiver is registered here and removed in onPause, so the bar only reacts while
			// the activity is in the foreground.
			registerReceiver(this.titleStatusReceiver, titleIntentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Broadcasts sent while paused were not received, so the count is read afresh on every
		// resume.
		setUnuploadCount();
	}
	
	/**
	 * Close refreshing the timer
	 */
	@Override
	protected void onPause() {
		try {
			// Cancelling stops the timer thread from posting frames; setUploadStatus starts a new
			// timer on the next broadcast.
			if(timerToolbarStatus!=null){
				timerToolbarStatus.cancel();
				timerToolbarStatus = null;
			} 
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch lets super.onPause still run.
			unregisterReceiver(titleStatusReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		    super.onPause();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
	@SuppressWarnings("unchecked")
	protected <T> T BindCtrl(int iCtrl, OnClickListener listener) {
		T widget = (T) findViewById(iCtrl);
		if (widget != null && listener != null) {
			((View) widget).setOnClickListener(listener);
		}
		return widget;
	}
	
	
	protected void onBtnClick(View view)
	{
		
	}
	/**
	 * The back button finishes the activity and every other view goes to onBtnClick, so subclasses
	 * can pass btnClick to BindCtrl and override onBtnClick.
	 */
	protected OnClickListener btnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.toolbar_btn_back) {
				BaseTitleActivity.this.finish();
			} else {
				onBtnClick(v);
			}

		}
	};
	
	/**
	 * Update the view after uploading the success
	 */
	protected void updateViewForUpload(){}
	
	public void setUnuploadCount(){
		if(toolbar_tvUnupload != null){
			// The label is cleared when nothing is pending; a count of 3 shows "3票".
			String strUnuploadCount = "";
			if(application.getUnUploadCount() > 0){
				strUnuploadCount =  application.getUnUploadCount()+"票";
			}
			
			toolbar_tvUnupload.setText(strUnuploadCount);
		}
	}

	/**
	 * Refresh the toolbar status
	 */
	public void setUploadStatus(){
		
		if(toolbar_imgvStatus != null && isShowUploadDownIco){
			
			final Enums.EToolbarUploadStatus eStatus  = getCurrentUploadStatus();
			
			if(eStatus == EToolbarUploadStatus.Normal){
				toolbar_imgvStatus.setImageResource(R.drawable.down_up_normal);
				toolbar_imgvStatus.invalidate();
				if(timerToolbarStatus != null){
					timerToolbarStatus.cancel();
					timerToolbarStatus=null;
				}
			}else{
				// A timer running for a different status is replaced so that its frame count
				// matches; the same status leaves the running animation untouched.
				if(timerToolbarStatus != null && timerStatus != eStatus){
					timerToolbarStatus.cancel();
					timerToolbarStatus=null;
				}
				if(timerToolbarStatus==null){
					timerStatus = eStatus;
					timerToolbarStatus = new Timer();
					// DownAndUploading cycles indexes 0 to 2; the single-direction states cycle 0
					// to 3.
					final int imgMaxArrange = eStatus==EToolbarUploadStatus.DownAndUploading?3:4;
					// Fires at once, then every second, on the timer thread; views are touched
					// only through handler on the UI thread.
					timerToolbarStatus.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							
							Message mesasge = new Message();
							mesasge.arg1 = eStatus.value();
							mesasge.what = iImageIndex;           
							handler.sendMessage(mesasge);							
							// The index is shared across timers and never reset, so a new
							// animation resumes from the old frame; an index of 3 under
							// DownAndUploading matches no case in doShowDownAndUpImg and shows
							// down_up_normal before wrapping to 0.
							iImageIndex++;							
							if(iImageIndex >= imgMaxArrange){
								iImageIndex = 0;
							}
						}
					}, 0, 1000);
				}
			}
		}
	}
	
	/**
	 * Get the current upload status
	 */
	private Enums.EToolbarUploadStatus getCurrentUploadStatus(){

		// Neither flag set gives Normal, both set gives DownAndUploading, otherwise the one active
		// direction.
		Enums.EToolbarUploadStatus eStatus = Enums.EToolbarUploadStatus.Normal;
		if (!application.isDownloading() && !application.isUploading()) {
			eStatus = Enums.EToolbarUploadStatus.Normal;
		} else {
			if(application.isDownloading() && application.isUploading()){
				eStatus = Enums.EToolbarUploadStatus.DownAndUploading;
			}else{
				if (application.isDownloading() ) {
					eStatus = Enums.EToolbarUploadStatus.Downing;
				} else if (application.isUploading()) {
					eStatus = Enums.EToolbarUploadStatus.Uploading;
				}
			}
		}
		return eStatus;
	}
	
	protected Handler handler = new Handler() {  
		  @Override  
		  public void handleMessage(android.os.Message msg) { 
			  // arg1 carries the status value and what carries the frame index; messages that
			  // subclasses post through handler must keep arg1 outside -1 to 2, or they are drawn
			  // as frames.
			  int iStatus = msg.arg1;
			  switch(iStatus){
			  
			  case -1 :
			  case 0:
			  case 1:
			  case 2:
				  Enums.EToolbarUploadStatus eStatus = Enums.EToolbarUploadStatus.valueOf(iStatus);
				  int imgIndex = msg.what;				  
				  doShowDownAndUpImg(eStatus, imgIndex);				  
				  break;
				  
			  default:
				  handleOtherMsg(msg);
				  break;
			  }		  
		    
		  }  		
	};
	
	/**
	 * Hook for subclass messages whose arg1 is not a status value.
	 */
	protected void handleOtherMsg(android.os.Message msg){
		
	}
	
	private void doShowDownAndUpImg(Enums.EToolbarUploadStatus eStatus,int imgIndex){
		
		if(toolbar_imgvStatus != null && isShowUploadDownIco){
		    
			// Normal, or a frame index with no case below, leaves this default icon.
			int imgId = R.drawable.down_up_normal;
			
			switch(eStatus){
			
			case Downing:
				switch (imgIndex) {
				case 0:
					imgId = R.drawable.download0;
					break;
				case 1:
					imgId = R.drawable.download1;
					break;
				case 2:
					imgId = R.drawable.download2;
					break;
				case 3:
					imgId = R.drawable.download3;
					break;
				default:
					break;
				}
				break;
				
			case DownAndUploading:
				switch(imgIndex){
				case 0:
					imgId = R.drawable.download1;
					break;
					
				case 1:
					imgId = R.drawable.network_up_dow;
					break;
					
				case 2:
					imgId = R.drawable.upload1;
					break;	
				}
				break;
				
			case Uploading:
				switch (imgIndex) {
				case 0:
					imgId = R.drawable.upload0;
					break;
				case 1:
					imgId = R.drawable.upload1;
					break;
				case 2:
					imgId = R.drawable.upload2;
					break;
				case 3:
					imgId = R.drawable.upload3;
					break;
				default:
					break;
				}
				break;
			}
			
			toolbar_imgvStatus.setImageResource(imgId);
			toolbar_imgvStatus.invalidate();
		}
		
	}
	
	private BroadcastReceiver titleStatusReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
          
			
			if(action.equals(BrocastUtil.TITLE_STATUS_CHANGE_BROCAST)){
				// Both extras default to true, so a broadcast without extras refreshes the count,
				// calls updateViewForUpload and refreshes the icon.
				boolean isUpdateUnUploadCount = intent.getBooleanExtra(BrocastUtil.TITLE_IS_UPDATE_UNUPLOAD_COUNT, true);
				if(isUpdateUnUploadCount){
					setUnuploadCount();	
					updateViewForUpload();
				}
				boolean isUpdatePicStatus = intent.getBooleanExtra(BrocastUtil.TITLE_IS_UPDATE_PIC_STATUS, true);
				if(isUpdatePicStatus){
					setUploadStatus();
				}
			}
			
			
		}
	};
	
	
	protected void initListViewHeadByLineLayout(int layoutId){
		// iListHead caches the header color; 0 means it has not been loaded yet.
		if(iListHead ==0 ) {
			iListHead = getResources().getColor(R.color.list_head);
		}
		LinearLayout linearLayout = (LinearLayout) findViewById(layoutId);
		linearLayout.setBackgroundColor(iListHead);
		linearLayout.setGravity(Gravity.CENTER);
	}
	
	int iListHead=0;
	protected void initListViewHead(int textViewId,boolean boolCheckBox,String text){
		if(iListHead ==0 ) {
			iListHead = getResources().getColor(R.color.list_head);
		}
		
		// The id must name a TextView, or a CheckBox when boolCheckBox is set, or the cast throws.
		if(!boolCheckBox){
			TextView txv2 = (TextView) findViewById(textViewId);
			txv2.setText(text);
			txv2.setBackgroundColor(iListHead);
			txv2.setTextAppearance(this, R.style.ListHeadText);
			txv2.setGravity(Gravity.CENTER);
		}else{
			CheckBox  checkBox = (CheckBox) findViewById(textViewId);
			checkBox.setText(text);
			checkBox.setBackgroundColor(iListHead);
			checkBox.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	private Dialog mLoading_dialog;
	protected void showLoading(String loadingText) {
		// The dialog is created once and reused, so later calls show it again with the first text.
		if (mLoading_dialog == null) {
			mLoading_dialog = WaitingDialog.showLoading(this, loadingText,true, null);
		}
		mLoading_dialog.setCanceledOnTouchOutside(false);
		mLoading_dialog.show();
	}

	protected void dimissLoading() {
		if (mLoading_dialog != null && mLoading_dialog.isShowing()) {
			mLoading_dialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == RequestCodeLogin)
		{
			// Any result other than RESULT_OK closes this activity, including a plain back press
			// from the login screen, which yields RESULT_CANCELED.
			if(resultCode != Activity.RESULT_OK)//登陆不成功
			{
				ShowMsg("没有成功登录，返回。");
				finish();
			}
		}
	}
}
