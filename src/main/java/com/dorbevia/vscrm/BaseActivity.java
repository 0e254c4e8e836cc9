/*
 * Base activity for the app's screens. onCreate stores the MyApplication instance in app, then
 * calls initializeComponent and initializeValues in that order; subclasses override these hooks to
 * bind views and load data. A subclass whose hooks call findViewById must call setContentView
 * before super.onCreate. Also provides helpers for toasts, opening a URL in WebActivity, placing a
 * phone call, and taking a photo with the system camera.
 */
package com.dorbevia.vscrm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import service.MyApplication;

public class BaseActivity extends Activity {
	protected MyApplication app;
	/**
	 * Read by setContentView; the no-title feature must be requested before the content view is
	 * set.
	 */
	protected boolean NoTitle=    //是否需要隐藏标题bar
		true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		
		initializeComponent();
		
		initializeValues();
	}
	 public void setContentView(int layoutResID) {
		   if( NoTitle)
			   requestWindowFeature(Window.FEATURE_NO_TITLE);//设置窗口隐藏标题
		   super.setContentView(layoutResID);
	 }
	 protected void initializeComponent()
	 {}
	 protected void initializeValues()
	 {}
	 
	 /**
	  * 定义一个点击按钮就执行的方法
	  * @param v
	  */
	     public void finishView(View v){
	         finish();
	     }
	 
	 /**
	  * ctrl only fixes the type T. The view with id ctrlID is cast and returned, and onClick is
	  * attached only when it is non-null.
	  */
	 protected  <T> T BindCtrl(T ctrl,int ctrlID,View.OnClickListener onClick) {
		 T ctrl2= (T) findViewById( ctrlID) ;
		 if( onClick != null)
			 ((View) ctrl2).setOnClickListener(onClick);
		 return ctrl2;
	 }
	 
	 public void ShowMsg(String msg)
	 {
		 Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	 }
	 protected boolean IsHttp( String url)
	 {
		 return url.toLowerCase().startsWith("http://", 0) 
				 || url.toLowerCase().startsWith("https://", 0) ;
	 }
	 
	 protected void GotoUrl( String url)
	 {
		 if( !IsEmptyString( url)){
			 if( !IsHttp(url))
				 url = "http://" + url;
			 Intent intent = new Intent(this, WebActivity.class);
			 intent.putExtra("url", url);
			 
			 startActivity(intent);
		 }
	 }
	 
	 protected void Call( String phoneNumber)
	 {
		 if( !IsEmptyString( phoneNumber)){
			 // ACTION_CALL dials immediately, unlike ACTION_DIAL, and needs the CALL_PHONE
			 // permission.
			 Intent phoneIntent = new Intent("android.intent.action.CALL", 
					 Uri.parse("tel:" + phoneNumber));
			 startActivity(phoneIntent); 
		 }
			

	 }
	 protected boolean IsEmptyString( String s)
	 {
		 // Whitespace counts as content: "  " is not empty.
		 return (s==null || s.equals(""));
	 }

	 /**
	  * Request code that PictureTaken uses to recognise the camera reply.
	  */
	 protected static final int TAKE_PICTURE = 1;

	 // 打开系统相机拍照
	 protected void TakePicture() {
		 try {
			 startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
		 } catch (ActivityNotFoundException e) {
			 ShowMsg("没有可用的相机");
		 }
	 }

	 // 重新拍照的按钮
	 protected View.OnClickListener TakePictureClick = new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 TakePicture();
		 }
	 };

	 /**
	  * 相机拍下的照片；不是拍照的结果时返回null，取消拍照时关闭界面并返回null
	  */
	 protected Bitmap PictureTaken(int requestCode, int resultCode, Intent data) {
		 // Returns null for any other request code, so a subclass can check this first and then
		 // handle its own codes. A cancelled or empty capture closes the whole activity.
		 if (requestCode != TAKE_PICTURE)
			 return null;
		 if (resultCode != RESULT_OK || data == null) { // 取消拍照
			 finish();
			 return null;
		 }
		 // Without an output URI the camera puts only a small bitmap in the "data" extra.
		 return (Bitmap) data.getExtras().get("data");
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
