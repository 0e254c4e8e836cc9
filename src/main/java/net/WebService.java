/*
 * Calls a JSON web service. Open stores the base URL, and Invoke posts the JSON parameters to
 * url/method and returns the raw response text. net.HttpUtil also uses Post for form bodies, and
 * the connection is always disconnected in finally. Android refuses network access on the UI
 * thread unless StrictMode has been called there first.
 */
package net;

import android.os.StrictMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Web 服务调用：方法的 JSON 参数 POST 到 url + "/" + 方法名，返回应答内容（{"d":...}）
 */
public class WebService {

	protected String url;// 服务地址

	public WebService() {
	}

	/**
	 * 界面线程直接调用服务，允许在主线程访问网络
	 */
	public void StrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	public void Open(String url) {
		this.url = url;
	}

	/**
	 * 调用服务方法
	 * @param method 方法名
	 * @param jsonParams JSON 参数
	 * @return 应答内容
	 * @throws Exception 网络错误或服务出错
	 */
	public String Invoke(String method, String jsonParams) throws Exception {
		// Open must be called first; while url is still null the address starts with "null/" and
		// cannot be parsed.
		return Post(url + "/" + method, "application/json; charset=utf-8", jsonParams);
	}

	/**
	 * POST 请求，返回应答内容；服务器应答不是 200 时抛出 IOException
	 */
	static String Post(String url, String contentType, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting gives up after 15 s and each read after 30 s, so a server that never
			// answers fails the call within about that time.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream os = conn.getOutputStream();
			// The body is always encoded as UTF-8, matching the charset given in contentType.
			os.write(body.getBytes("UTF-8"));
			// Closing the output ends the request body before the response code is read.
			os.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("服务器错误: " + code);
			}
			// readAll closes the stream, and disconnect in finally releases the connection on
			// success and on failure alike.
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	static String readAll(InputStream is) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		try {
			// All bytes are gathered before decoding, so a multibyte character split across two
			// reads stays whole.
			while ((n = is.read(b)) != -1) {
				buf.write(b, 0, n);
			}
		} finally {
			is.close();
		}
		return buf.toString("UTF-8");
	}
}
