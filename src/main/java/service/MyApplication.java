/*
 * Application subclass that creates the single GlobalParas instance when the application is
 * created.
 */
package service;

import android.app.Application;

public class MyApplication extends Application
{
	public GlobalParas GlobalParas;
	
	 @Override
	 public void onCreate() {
		 Create(); 
		 super.onCreate();
	 }
	
    public void Create()
    {
    	GlobalParas = new GlobalParas();
    }
    

}
