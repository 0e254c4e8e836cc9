/*
 * Holds one user record in public fields and fills them from a JSONObject in Parse. Required
 * numeric, boolean and timestamp keys are read directly, and the text fields go through
 * JsonParser.
 */
package model;

import java.sql.Timestamp;

import net.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Users {
	public long ID;

	public String UserName;

	public String Password;

	public int Type;

	public String RealName;

	public boolean Sex;

	public String EmployeeNo;

	public int RoleID;

	public String EMail;

	public String Mobile;

	public String QQ;

	public Timestamp CreateTime;

	public Timestamp UpdateTime;

	public String Country;

	public String Province;

	public String City;

	public String Address;

	public String Remark;
	
	/**
	 * The mobile number is preferred as the login name. A null or empty Mobile falls back to
	 * EMail, which may itself be null.
	 */
	public String GetLoginUserName()
	{
		if(Mobile!=null && !Mobile.equals(""))
		{
			return Mobile;
		}
		else
		{
			return EMail;
		}
	}
	/**
	 * getLong, getInt, getBoolean and getString throw JSONException when a key is missing or has
	 * the wrong type. That stops the parse with the earlier fields already assigned. Fields read
	 * through the parser follow whatever it does with absent keys.
	 */
	public void Parse(JSONObject resultJSON) throws JSONException 
	{
		ID = resultJSON.getLong("ID");
		JsonParser parser = new JsonParser();

		UserName = parser.ParseString(resultJSON, "UserName");
		
		Password = parser.ParseString(resultJSON, "Password");
		
		Type = resultJSON.getInt("Type");

		RealName = parser.ParseString(resultJSON, "RealName");
		
		Sex = resultJSON.getBoolean("Sex");

		EmployeeNo = parser.ParseString(resultJSON, "EmployeeNo");

		RoleID = parser.ParseInt(resultJSON, "RoleID");
				
		EMail = parser.ParseString(resultJSON, "EMail");
		
		Mobile = parser.ParseString(resultJSON, "Mobile");
		
        QQ = parser.ParseString(resultJSON, "QQ");
		
		// Timestamps arrive as strings and are converted by ParseJsonTimestamp. The locals shadow
		// the fields, which is why the fields are written through this.
		String CreateTime = resultJSON.getString("CreateTime");
		this.CreateTime = parser.ParseJsonTimestamp(CreateTime);
		
		String UpdateTime = resultJSON.getString("UpdateTime");
		this.UpdateTime = parser.ParseJsonTimestamp(UpdateTime);
		
		Country = parser.ParseString(resultJSON, "Country");
		
		Province = parser.ParseString(resultJSON, "Province");
		
		City = parser.ParseString(resultJSON, "City");
		
		Address = parser.ParseString(resultJSON, "Address");
		
		Remark = parser.ParseString(resultJSON, "Remark");

	}
}
