/*
 * Base for protocol messages: a 4-byte command head of version, cmd and reserve, which subclasses
 * extend with their own fields. write first emits a TStdPkgHead whose bodySize comes from the
 * overridable getSize. Subclasses therefore add their field sizes in getSize and call super.write
 * before writing their own fields.
 */
package protocol;

import java.io.IOException;

import net.SockByteArrayInputStream;
import net.SockByteArrayOutputStream;

public class TStdHead {
	
	public static final short CMD_Std_Login = 0;
	public static final short CMD_Std_Ack = 1;
	public static final short CMD_Std_Trans = 2;
	public static final short CMD_Std_Keepalive = 3;
	public static final short CMD_std_Query = 4;

	public byte version=0;
	public short cmd;
	public byte reserve;
	
	public TStdHead(int icmd)
	{
		cmd = (short)icmd;
		reserve = 0;
	}
	
	/**
	 * 1 byte version + 2 byte cmd + 1 byte reserve, matching the widths that read consumes.
	 */
	public int getSize()
	{
		return 4;
	}
	
	public void write(SockByteArrayOutputStream out) throws IOException
	{
		TStdPkgHead head = new TStdPkgHead();
		head.bodySize = getSize();
		head.write(out);
		
		out.write(version);
		out.write(cmd);
		out.write(reserve);
		
	}

	public void read(SockByteArrayInputStream in) throws IOException {
		version = (byte) in.readUnsignedByte();
		cmd = (short) in.readUShort();
		reserve = (byte) in.readUnsignedByte();
	}
	

}
