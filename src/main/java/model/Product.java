/*
 * Holds a product read from the service's JSON and counts down its warranty and depreciation
 * periods. Parse must run first: it fills the fields and turns the service date into BuyTime. The
 * InvoiceBuyTime text and every left-day figure come from BuyTime. The get...LeftTime and
 * Is...Timeout methods all go through LeftDays, and the texts through LeftTimeText.
 */
package model;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品（GetProduct 的应答）及其保修、折旧期：从购买日期起 ServiceTimeInDays / DiscountInDays 天，
 * 天数为 0 表示不提供
 */
public class Product {
	public int ProductID;

	public String Manufacturer;

	public String ProductCategoryName;

	public String ProductModel;

	public String ServiceTel;

	public String InvoiceBuyTime;// 购买日期 yyyy-MM-dd

	public String Remark;

	private String SerialNumber;

	private Timestamp BuyTime;

	private int ServiceTimeInDays;

	private int DiscountInDays;

	public void Parse(JSONObject json) throws JSONException {
		JsonParser parser = new JsonParser();

		// getInt throws JSONException when ProductID is missing, while the other keys fall back to
		// "" or 0 through JsonParser.
		ProductID = json.getInt("ProductID");
		SerialNumber = parser.ParseString(json, "SerialNumber");
		Manufacturer = parser.ParseString(json, "Manufacturer");
		ProductCategoryName = parser.ParseString(json, "ProductCategoryName");
		ProductModel = parser.ParseString(json, "ProductModel");
		ServiceTel = parser.ParseString(json, "ServiceTel");
		Remark = parser.ParseString(json, "Remark");
		ServiceTimeInDays = parser.ParseInt(json, "ServiceTimeInDays");
		DiscountInDays = parser.ParseInt(json, "DiscountInDays");

		// A missing or unrecognised date leaves BuyTime null, which makes InvoiceBuyTime empty and
		// the left days equal to the whole period.
		BuyTime = parser.ParseJsonTimestamp(parser.ParseString(json, "InvoiceBuyTime"));
		InvoiceBuyTime = BuyTime == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(BuyTime);
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	/** 剩余保修时间 */
	public String getServiceLeftTime() {
		return LeftTimeText(LeftDays(ServiceTimeInDays));
	}

	/** 剩余折旧时间 */
	public String getDiscountLeftTime() {
		return LeftTimeText(LeftDays(DiscountInDays));
	}

	public boolean IsServiceTimeout() {
		// A period of 0 days never counts as timed out; an enabled period times out once 0 or
		// fewer days remain.
		return IsEnableServiceTimeInDays() && LeftDays(ServiceTimeInDays) <= 0;
	}

	public boolean IsDiscountTimeout() {
		return IsEnableDiscountInDays() && LeftDays(DiscountInDays) <= 0;
	}

	public boolean IsEnableServiceTimeInDays() {
		return ServiceTimeInDays > 0;
	}

	public boolean IsEnableDiscountInDays() {
		return DiscountInDays > 0;
	}

	// 从今天到购买日期后第 days 天还有几天；未购买时为整个期限
	private int LeftDays(int days) {
		if (BuyTime == null) {
			return days;
		}
		// Both ends are cut to local midnight, so the count is in whole calendar days whatever the
		// time of purchase or of now. Example: bought 400 days ago, a 730-day period gives 330 and
		// a 365-day period gives -35, which shows as expired.
		Calendar end = DayOf(BuyTime.getTime());
		end.add(Calendar.DAY_OF_MONTH, days);
		Calendar today = DayOf(System.currentTimeMillis());
		// Rounding instead of truncating absorbs a 23- or 25-hour day across a daylight-saving
		// change.
		return (int) Math.round((end.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
	}

	private static Calendar DayOf(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static String LeftTimeText(int left) {
		// Zero and negative counts both show as expired.
		return left > 0 ? left + "天" : "已过期";
	}
}
