/*
 * Fixed-width, zero-padded text field encoded as GB2312. write pads or truncates the current
 * string to exactly size bytes. read takes size bytes back and ends the text at the first zero
 * byte.
 */
package protocol;

import java.io.IOException;
import java.util.Arrays;

import net.SockByteArrayInputStream;
import net.SockByteArrayOutputStream;

public class TString {

	//数据
	protected String  str = new String();
	protected int size;
	protected byte data[];
	
	public TString(int size)
	{
		this.size = size;
		data = new byte[size];
	}
	
	public int getSize()
	{
		return size;
	}
	
	protected int min(int a,int b)
	{
		return a<=b?a:b;
	}
	
	public void write(SockByteArrayOutputStream out) throws IOException
	{
		byte[] temp = str.getBytes("GB2312");
		Arrays.fill(data, (byte) 0);
		// For size 32 and a 40-byte encoding, only the first 32 bytes are sent. Shorter text is
		// followed by the zero fill.
		System.arraycopy(temp,0,data,0,min(temp.length,size) );
		out.write(data);
	}

	public void read(SockByteArrayInputStream in) throws IOException {
		
		in.read(data, size);
		int len = 0;
		// If no zero byte is found, all size bytes become text.
		for(int i=0;i< size ;i++)
		{
			if(data[i] == 0)
			{
				break;
			}
			len++;
		}
		str = new String(data,0,len,"GB2312");

	}
	
	@Override
	public String toString()
	{
		return str;
	}
	
	public void set(String s)
	{
		// Only str changes; data is refilled from it on the next write.
		str = s;
	}
	
}
