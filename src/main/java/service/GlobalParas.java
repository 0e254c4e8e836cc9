/*
 * Holds app-wide session state: the logged-in user, the fields of the card being added, the web
 * service root and the app version. The user and a first-run flag are kept in the private
 * SharedPreferences section "loginUser". SaveUsersToFile and LoadUsersFromFile map each Users
 * field to a key of the same name. A null LoginUser means logged out, and that state is stored as
 * ID 0.
 */
package service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.sql.Date;
import java.sql.Timestamp;

import model.Users;

import net.JsonParser;

public class GlobalParas
{
	public boolean HuaWeiDemoVersion = false;
	
	public boolean IsFirstRun( Activity act )
	{
		// The literal equals LOGINUSER_SAVE_SECTION, so the flag shares the user section; it reads
		// true until SaveFirstRun stores false.
		SharedPreferences sharedPref = act.getSharedPreferences("loginUser",
		        Context.MODE_PRIVATE);
		return sharedPref.getBoolean("FirstRun", true);
	}

	public void  SaveFirstRun( Activity act )
	{
	    SharedPreferences sharedPref = act.getSharedPreferences(LOGINUSER_SAVE_SECTION,Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putBoolean("FirstRun", false);
	    editor.commit();
	}
	
	public Users LoginUser;
	public int ProductID;
	public String ProductImageBase64;
	public String InvoiceImageBase64;
	public int InvoiceBuyTime;
	
	public String WebServiceRootURL;//WebService根目录
	
	public int MainVersion(){ return 3;}

	public int SubVersion(){ return 3;}

	/**
	 * Builds "3.3" from the two version methods.
	 */
	public String GetVersion() {
		return String.valueOf(MainVersion()) + "." + String.valueOf(SubVersion());
	}

	
    public final String LOGINUSER_SAVE_SECTION = "loginUser";
    
    
    
	/**
	 * Fills LoginUser with fixed sample values without persisting them; SaveUsersToFile must be
	 * called to keep them.
	 */
	public void CreateTestUsers()
	{
		LoginUser = new Users();
		LoginUser.ID = 5;
		LoginUser.UserName = "测试";
		LoginUser.Password = "88888";
		LoginUser.Address = "深圳南山区"; 
		LoginUser.City = "深圳";
		LoginUser.Country = "中国";
		LoginUser.EMail="tester@mail.example";
		LoginUser.Province= "广东省";
		LoginUser.Mobile= "10000000000";
		LoginUser.QQ= "10000";
		LoginUser.Sex=true; 
		Date birthday=new Date(2014,2,9);		
		LoginUser.CreateTime = new Timestamp(2014,2,9,1,1,1,0);
		LoginUser.Type=1;
		
		
	}

	/**
	 * Clears only the in-memory user. The stored section keeps the old ID until SaveUsersToFile
	 * writes ID 0.
	 */
	public void Logout()
	{
		LoginUser = null;
	}

	public Boolean IsLogined()
	{
		if (LoginUser != null)
		{
			return true;
		}
		return false;
	}

	public void LoadFile(Activity act)
	{
		LoadUsersFromFile(act);
		
	}
	
	
	//保存用户
	public void SaveUsersToFile(Activity act)
	{
		SharedPreferences sharedPref = act.getSharedPreferences(LOGINUSER_SAVE_SECTION,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// Only ID is overwritten here and the other keys keep their old values, but load ignores
		// them once ID reads 0.
		if(LoginUser== null)
		{
			editor.putLong("ID", 0);
		}
		else
		{
			editor.putLong("ID", LoginUser.ID);
			editor.putString("UserName", LoginUser.UserName);
			editor.putString("Password", LoginUser.Password);
			editor.putString("Address", LoginUser.Address);
			editor.putString("City", LoginUser.City);
			editor.putString("Province", LoginUser.Province);
			editor.putString("Country", LoginUser.Country);
			editor.putString("EMail", LoginUser.EMail);
			editor.putString("Mobile", LoginUser.Mobile);
			editor.putString("QQ", LoginUser.QQ);
			editor.putBoolean("Sex", LoginUser.Sex);
	
			// CreateTime is stored as Timestamp.toString text and left out when null, which lets
			// load skip the parse.
			if(LoginUser.CreateTime!=null)
			{
				editor.putString("CreateTime", LoginUser.CreateTime.toString());
			}
			editor.putInt("Type", LoginUser.Type);
		}				
		editor.commit();
		
	}
	
	public void LoadUsersFromFile(Activity act)
	{
		if(LoginUser == null)
		{
			LoginUser = new Users();
		}
		SharedPreferences sharedPref = act.getSharedPreferences(LOGINUSER_SAVE_SECTION,Context.MODE_PRIVATE);
		
		LoginUser.ID = sharedPref.getLong("ID", 0);
		// ID 0 is also the default when nothing was saved, so it means no user, and a user whose
		// ID is 0 always reloads as logged out.
		if(LoginUser.ID == 0)
		{
			LoginUser = null;
		}
		else
		{
		
			LoginUser.UserName = sharedPref.getString("UserName", "");
			LoginUser.Password = sharedPref.getString("Password", "");
			
			LoginUser.Address = sharedPref.getString("Address", ""); 
			LoginUser.City = sharedPref.getString("City", "");
			LoginUser.Province = sharedPref.getString("Province", "");
			LoginUser.Country = sharedPref.getString("Country", "");
			LoginUser.EMail=sharedPref.getString("EMail", ""); 
			LoginUser.Mobile= sharedPref.getString("Mobile", "");
			LoginUser.QQ= sharedPref.getString("QQ", "");
			
			LoginUser.Sex=sharedPref.getBoolean("Sex", true); 
			JsonParser jp = new JsonParser();
			String sCreateTime = sharedPref.getString("CreateTime",""); 
			// An absent or empty CreateTime leaves LoginUser.CreateTime as it was.
			if(sCreateTime != null && !sCreateTime.equals(""))
			{
				LoginUser.CreateTime= jp.str2Timestamp(sCreateTime);
			}
			
			LoginUser.Type= sharedPref.getInt("Type", 0);
			
		}
	}
	public int AddCardType = 0;
	
	/**
	 * Resets the add-card fields before a new card is entered; AddCardType is not reset here.
	 */
	public void InitAddCard()
	{
		ProductID = 0;
		InvoiceImageBase64 = null;
		ProductImageBase64 = null;
		InvoiceBuyTime = 0;
		
	}
}
