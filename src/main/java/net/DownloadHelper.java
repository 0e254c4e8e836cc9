/*
 * Fetches URLs over HttpURLConnection. download returns the body as text, downFile streams it into
 * a file through FileUtils, and getInputStreamFromUrl supplies the raw stream that downFile uses.
 */
package net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadHelper {
	private URL url = null;
	
	public String download(String url) 
	{
		// Lines are joined without separators because readLine strips line endings. Any failure is
		// printed and whatever was read so far is returned, which is an empty string if nothing
		// arrived.
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			this.url = new URL(url);
			HttpURLConnection urlConn = (HttpURLConnection) this.url.openConnection();
			// 获取输入流，BufferedReader读取文件
			reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				System.out.println(sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	/**
	 * Returns 0 only when a stream was opened and the file was written. -1 covers both a failed
	 * connection and any exception thrown while writing.
	 */
	public int downFile(Context context,String urlStr, String path,String fileName){
   	 int result=-1;
   	 try{
   		 FileUtils fileUtils = new FileUtils(context);  
   		 InputStream is = getInputStreamFromUrl(urlStr);
   		 if (is != null) 
   		 {
   			 File resultFile = fileUtils.write2SDCARDFromInputSteam(path, fileName, is);
			 if(resultFile!=null)
			 {
				 result=0;
			 }
   		 }
   	}
   	catch(Exception ex)
   	{
   		ex.printStackTrace();
   	}
		 //返回-1 代表下载失败
		 return result;
	}
	/**
	 * Every exception is swallowed, so null is the only sign of failure. Causes include a
	 * malformed URL, or an HTTP error status that makes getInputStream throw.
	 */
	public InputStream getInputStreamFromUrl(String url) {
    	InputStream is=null;
    	try {
    	    URL myURL = new URL(url);
    	    HttpURLConnection httpURLConnection = (HttpURLConnection) myURL.openConnection();
    	     is = httpURLConnection.getInputStream();
    	} catch (MalformedURLException e) {
    	} catch (IOException e) {
    	} catch (Exception e) {
    	}
    	return is;
    }
}
