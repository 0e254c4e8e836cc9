/*
 * Wraps the calls this app makes to a remote web service. Each method builds a JSONObject of named
 * parameters, passes the service method name and the JSON text to the inherited Invoke, and reads
 * the answer from the "d" field of the JSON reply. The constructor must run first: it builds the
 * service URL from the root_url resource, stores it in app.GlobalParas and opens it. AddCard
 * splits a large invoice image into 20 KB pieces and sends them one by one through AddCard2. Some
 * calls take the user ID from the logged-in user kept in app.GlobalParas.
 */
package net;

import android.text.format.Time;

import com.dorbevia.vscrm.R;

import model.Product;
import model.Users;
import model.Version;

import org.json.JSONException;
import org.json.JSONObject;

import service.MyApplication;

public class WebServiceEx extends WebService {

	MyApplication app;
	
	public WebServiceEx(MyApplication app)
	{
		this.app = app;
		// "/Service.asmx" is appended to the root_url string resource; the result is kept in
		// GlobalParas as well as passed to Open.
		this.app.GlobalParas.WebServiceRootURL = app.getString(R.string.root_url) + "/Service.asmx";
		this.Open(app.GlobalParas.WebServiceRootURL);
	}
	
	/**
	 * 获取最新的版本号
	 * @throws Exception
	 */
	public model.Version GetAppVersion() throws Exception
	{
		model.Version version = null;
		
		JSONObject Params = new JSONObject();
		// No parameters are needed, so the empty object is sent as "{}".
		String wsresult = Invoke("GetAppVersion", Params.toString());
		// An empty reply leaves version null, so callers must handle null.
		if (wsresult.length() > 0)
		{
			JSONObject resultJSON = new JSONObject(wsresult);
			// Here "d" holds JSON encoded as a string, so it is parsed a second time; in Login,
			// "d" is read directly as an object.
			JSONObject djson = new JSONObject(resultJSON.getString("d"));
			version = new Version();
			version.MainVersion = djson.getInt("MainVersion");
			version.SubVersion = djson.getInt("SubVersion");
		}
		return version;
	}
	
	/**
	 * 注册
	 * @param user 用户资料
	 * @return 服务器返回的结果，无返回内容时为3
	 * @throws Exception
	 */
	public int Register(Users user) throws Exception
	{
		JSONObject Params = new JSONObject();
		Params.put("UserName", user.UserName);
		Params.put("Sex", user.Sex);
		Params.put("EMail", user.EMail);
		Params.put("Mobile", user.Mobile);
		Params.put("Password", user.Password);
		
		String wsresult = Invoke("UserRegister", Params.toString());
		if (wsresult.length() > 0)
		{
			JSONObject resultJSON = new JSONObject(wsresult);
			// The server's integer code is returned unchanged; an empty reply gives 3 instead.
			int result = resultJSON.getInt("d");
			return result;
		}
		return 3;
	}

	/**
	 * 更新用户资料
	 * @param user 用户资料
	 * @return 服务器返回的结果
	 * @throws Exception
	 */
	public int UserUpdate(Users user) throws Exception
	{
		JSONObject Params = new JSONObject();
		Params.put("ID", user.ID);
		Params.put("UserName", user.UserName);
		Params.put("Sex", user.Sex);
		Params.put("Mobile", user.Mobile);
		Params.put("EMail", user.EMail);
		Params.put("Address", user.Address);
		Params.put("Country", user.Country);
		Params.put("Province", user.Province);
		Params.put("City", user.City);
		Params.put("QQ", user.QQ);
		
		String wsresult = Invoke("UserUpdate", Params.toString());
		// There is no empty-reply check here, so an empty reply makes the JSONObject constructor
		// throw JSONException to the caller.
		JSONObject resultJSON = new JSONObject(wsresult);
		int result = resultJSON.getInt("d");
		return result;
	}
	
	/**
	 * 登录
	 * @param user 用户
	 * @param password 密码
	 * @return 登录成功返回用户资料，否则返回null
	 * @throws Exception
	 */
	public Users Login(String user, String password) throws Exception
	{
		Users model = null;
		
		JSONObject Params = new JSONObject();
		Params.put("username", user);
		Params.put("password", password);
		
		String wsresult = Invoke("Login", Params.toString());
		// The server reports a failed login as a null "d"; that exact reply text, like an empty
		// reply, returns null.
		if (wsresult.length() > 0 && !wsresult.equals("{\"d\":null}"))
		{
			model = new Users();
			JSONObject resultJSON = new JSONObject(wsresult);
			JSONObject djson = resultJSON.getJSONObject("d");
			model.Parse(djson);
		}
		
		return model;
	}
	
	public void AddHuaWeiProductForDemo() throws Exception
	{
		int ProductID = 27814;
		
		// Time reports months from 0, so one is added to get the calendar month.
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		int month = t.month + 1;
		int day = t.monthDay;
		
		// Packs the date into eight digits: year*10000 + month*100 + day, e.g. month 7, day 5
		// gives year followed by 0705.
		int InvoiceBuyTime = year * 10000 + month * 100 + day;//购买日期为当前日期，格式yyyyMMdd
		
		// Passing a null invoice sends AddCard down its single-call path, with an empty invoice
		// and an empty product image.
		AddCard(app.GlobalParas.LoginUser.ID, ProductID, null, null, InvoiceBuyTime);
	}
	
	/**
	 * 加卡，发票图片按分包发送
	 * @param LoginUserID
	 * @param ProductID
	 * @param InvoiceImageBase64
	 * @param ProductImageBase64
	 * @param InvoiceBuyTime
	 * @throws Exception
	 */
	public boolean AddCard(long LoginUserID, int ProductID, String InvoiceImageBase64,
			String ProductImageBase64, int InvoiceBuyTime) throws Exception
	{
		boolean sendResult = true;
					
		// Without an invoice, exactly one AddCard2 call is made, with count, from and to all 0.
		if (InvoiceImageBase64 == null)//产品图片扫描的情况，没有发票图片
		{
			sendResult = AddCard2(LoginUserID, ProductID, "",
					InvoiceBuyTime, ProductImageBase64, true, 0, 0, 0);
		}
		else
		{
		
			// The chunk size is counted in characters of the Base64 string.
			int PACKET_SIZE = 20*1024;
			
			int length = InvoiceImageBase64.length();
			
			int sendSize = PACKET_SIZE;
			
			int count = length;//总共长度
			int from = 0;//开始位置				
			int to = 0;//结束位置
			String tempStr;
			// For 50000 characters, this sends pieces of 20480, 20480 and 9040 with from/to
			// 0-20480, 20480-40960 and 40960-50000, while count stays 50000. It stops after the
			// first piece that returns false.
			while (length > 0 && sendResult)
			{
				tempStr = InvoiceImageBase64;
				sendSize = PACKET_SIZE;
				if (length < PACKET_SIZE)
				{
					sendSize = length;
				}
				to = to + sendSize;
				
				// count - length is the offset of the first unsent character and always equals
				// from.
				tempStr = tempStr.substring(count - length, count - length + sendSize);
				
				sendResult = AddCard2(LoginUserID, ProductID, tempStr,
						InvoiceBuyTime, ProductImageBase64, true, count, from, to);
				from = from + sendSize;
				
				length = length - sendSize;
			}
		}
		// An empty invoice string skips the loop, so true is returned without any call to the
		// server.
		return sendResult;
	}
	
	/**
	 * 加卡
	 * @param LoginUserID
	 * @param ProductID
	 * @param InvoiceImageBase64
	 * @param ProductImageBase64
	 * @param InvoiceBuyTime
	 * @throws Exception
	 */
	public boolean DoAddCard(long LoginUserID, int ProductID, String InvoiceImageBase64,
			String ProductImageBase64, int InvoiceBuyTime) throws Exception
	{
		boolean bRet = false;
		
		// Sends both images whole in one "AddCard" call, unlike AddCard, which splits the invoice.
		JSONObject Params = new JSONObject();
		Params.put("UserID", LoginUserID);
		Params.put("ProductID", ProductID);
		if (InvoiceImageBase64 != null)
		{
			Params.put("InvoiceImageBase64", InvoiceImageBase64);
		}
		else
		{
			Params.put("InvoiceImageBase64", "");
		}
		if (ProductImageBase64 != null)
		{
			Params.put("ProductImageBase64", ProductImageBase64);
		}
		else
		{
			Params.put("ProductImageBase64", "");
		}
		
		Params.put("InvoiceBuyTime", InvoiceBuyTime);
		
		String wsresult = Invoke("AddCard", Params.toString());
		if (wsresult.length() > 0)
		{
			JSONObject resultJSON = new JSONObject(wsresult);
			String strRet = resultJSON.getString("d");
			// Success only when "d" reads as "true"; an empty reply or any other value gives
			// false.
			if ("true".equals(strRet))
			{
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * 加卡（分包发送发票图片）
	 * @param LoginUserID
	 * @param ProductID
	 * @param InvoiceImageBase64
	 * @param InvoiceBuyTime
	 * @param ProductImageBase64
	 * @param InvoiceImage
	 * @param count 总长度
	 * @param from 开始位置
	 * @param to 结束位置
	 * @throws Exception
	 */
	protected boolean AddCard2(long LoginUserID, int ProductID, String InvoiceImageBase64, int InvoiceBuyTime,
			String ProductImageBase64, boolean InvoiceImage, int count, int from, int to) throws Exception
	{
		boolean bRet = false;
		
		JSONObject Params = new JSONObject();
		Params.put("UserID", LoginUserID);
		Params.put("ProductID", ProductID);
		if (InvoiceImageBase64 != null)
		{
			Params.put("InvoiceImageBase64", InvoiceImageBase64);
		}
		else
		{
			Params.put("InvoiceImageBase64", "");
		}
		if (ProductImageBase64 != null)
		{
			Params.put("ProductImageBase64", ProductImageBase64);
		}
		else
		{
			Params.put("ProductImageBase64", "");
		}
		Params.put("InvoiceBuyTime", InvoiceBuyTime);
		
		// AddCard always passes true for this flag, both with and without an invoice.
		Params.put("InvoiceImage", InvoiceImage);
		
		// count is the total invoice length; from and to mark this piece's start and its end,
		// which is not included (0 and 20480 for the first piece).
		Params.put("count", count);
		Params.put("from", from);
		Params.put("to", to);
		
		
		String wsresult = Invoke("AddCard2", Params.toString());
		if (wsresult.length() > 0)
		{
			JSONObject resultJSON = new JSONObject(wsresult);
			String strRet = resultJSON.getString("d");
			if ("true".equals(strRet))
			{
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * 删卡
	 * @param LoginUserID
	 * @param ProductID
	 * @throws JSONException 
	 * @throws Exception 
	 */
	public boolean DelCard(long LoginUserID, String ProductID) throws JSONException, Exception
	{
		boolean bRet = false;
		
		JSONObject Params = new JSONObject();
		Params.put("UserID", LoginUserID);
		// ProductID is sent as a string here, while the add and exist calls send an int.
		Params.put("ProductID", ProductID);
		
		String wsresult = Invoke("DelCard", Params.toString());
		if (wsresult.length() > 0)
		{
			JSONObject resultJSON = new JSONObject(wsresult);
			String strRet = resultJSON.getString("d");
			if ("true".equals(strRet))
			{
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * 确认用户卡是否存在
	 * @param UserID 用户ID
	 * @param ProductID 产品ID
	 * @throws Exception
	 */
	public boolean IsUserProductExist(long UserID, int ProductID) throws Exception
	{
		boolean bRet = false;
		
		JSONObject Params = new JSONObject();
		Params.put("UserID", UserID);
		Params.put("ProductID", ProductID);
		
		String wsresult = Invoke("IsUserProductExist", Params.toString());
		if (wsresult.length() > 0)
		{
			JSONObject resultJSON = new JSONObject(wsresult);
			String strRet = resultJSON.getString("d");
			if ("true".equals(strRet))
			{
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * 获取我的产品资料
	 * @param UserID 用户ID
	 * @throws Exception
	 */
	public String GetMyProducts(long UserID) throws Exception
	{
		JSONObject Params = new JSONObject();
		Params.put("UserID", UserID);
		
		String wsresult = Invoke("GetMyProducts", Params.toString());
		
		// The reply is returned raw, and the caller must unpack "d" itself.
		return wsresult;
	}
	
	/**
	 * 获取发票图片
	 * @param productID
	 * @throws Exception
	 */
	public String GetInvoiceImageBase64(String productID) throws Exception
	{
		String strInvoiceImageBase64 = null;
		
		JSONObject Params = new JSONObject();
		// The user ID comes from GlobalParas.LoginUser rather than a parameter, so a user must be
		// logged in first.
		Params.put("UserID", this.app.GlobalParas.LoginUser.ID);
		Params.put("ProductID", productID);
		
		String wsresult = Invoke("GetInvoiceImageBase64", Params.toString());
		if (wsresult.length() > 0)
		{
			JSONObject resultJSON = new JSONObject(wsresult);
			String strRet = resultJSON.getString("d");

			JSONObject djson = new JSONObject(strRet);
			JsonParser jsonParser = new JsonParser();
			// "d" is JSON in string form; its InvoiceImage field is extracted through JsonParser.
			strInvoiceImageBase64 = jsonParser.ParseString(djson, "InvoiceImage");
		}
		return strInvoiceImageBase64;
	}

	/**
	 * 查询产品
	 * @param barcode 条形码
	 * @throws Exception
	 */
	public Product QueryProduct(String barcode) throws Exception
	{
		Product model = null;
		
		JSONObject Params = new JSONObject();
		Params.put("barcode", barcode);
		
		String wsresult = Invoke("GetProduct", Params.toString());
		if (wsresult.length() > 0)
		{
			JSONObject resultJSON = new JSONObject(wsresult);
			String strRet = resultJSON.getString("d");
			// An empty "d" leaves model null, so null means no product was returned for the
			// barcode.
			if (strRet.length() > 0)
			{
				JSONObject djson = new JSONObject(strRet);
				JsonParser jsonParser = new JsonParser();
				model = new Product();
				model.Parse(djson);
			}
		}
		return model;
	}
	
}
