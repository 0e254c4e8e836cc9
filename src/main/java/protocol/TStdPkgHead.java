/*
 * Framing header that comes before every message body: four fixed marker bytes, a body length and
 * a checksum, 10 bytes in all. read checks the markers and rejects the frame with an IOException
 * if they do not match. readBody then uses the bodySize that read decoded to pull that many body
 * bytes.
 */
package protocol;

import java.io.IOException;

import net.SockByteArrayInputStream;
import net.SockByteArrayOutputStream;

public class TStdPkgHead {

	protected byte headFlag1;			
	protected byte headFlag2;			
	protected byte headFlag3;			
	protected byte headFlag4;
	protected  int bodySize;
	public short checksum;
	public TStdPkgHead()
	{
		headFlag1 = (byte)0xAA;
		headFlag2 = (byte)0x55;
		headFlag3 = (byte)0xAA;
		headFlag4 = (byte)0x55;
		bodySize = 0;
		checksum = 0;
	}
	
	public int getSize()
	{
		// 4 marker bytes + 4-byte bodySize + 2-byte checksum, matching what read consumes.
		return 10;
	}
	
	public void write(SockByteArrayOutputStream out) throws IOException
	{
		out.write(headFlag1);
		out.write(headFlag2);
		out.write(headFlag3);
		out.write(headFlag4);
		
		out.write(bodySize);
		out.write(checksum);
	}

	public void read(SockByteArrayInputStream in) throws IOException {
		
		headFlag1 = (byte) in.readUnsignedByte();
		headFlag2 = (byte) in.readUnsignedByte();
		headFlag3 = (byte) in.readUnsignedByte();
		headFlag4 = (byte) in.readUnsignedByte();
		
		bodySize = (int) in.readUInt();
		checksum = (short) in.readUShort();
		
		// The whole 10-byte head is consumed before the markers are checked, so a rejected frame
		// has still advanced the stream.
		if(headFlag1 == (byte)0xAA && headFlag2 == (byte)0x55 && headFlag3 == (byte)0xAA && headFlag4 == (byte)0x55)
		{
			
		}
		else
		{
			throw new IOException("headflag error!");
		}
	}

	//注意!请保证缓冲区有足够的长度bodySize
	public byte[] readBody(SockByteArrayInputStream in) throws IOException {
		byte[] body;
		
		// A zero or negative length yields null rather than an empty array, so callers must handle
		// null. A UInt of 2^31 or more turns negative after the int cast.
		if(bodySize == 0 || bodySize < 0)
		{
			return null;
		}
		
		body = new byte[bodySize];
		
		in.read(body, bodySize);
		
		return body;
	}
	
	
	
}
