/*
 * Transfer message whose body adds a 4-byte size after the command head (8 bytes in all); read
 * decodes only that size.
 */
package protocol;

import java.io.IOException;

import net.SockByteArrayInputStream;

public class TStdTrans extends TStdHead{

	public int size;
	
	public TStdTrans()
	{
		super(CMD_Std_Trans);
		size = 0;	
	}

	@Override
	public int getSize()
	{
		return super.getSize() + 4;
	}

	@Override
	public void read(SockByteArrayInputStream in) throws IOException {
		size = (int) in.readUInt();
	}
}
