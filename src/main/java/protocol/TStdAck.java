/*
 * Decodes an acknowledgement body as two unsigned 16-bit values, ackType then status, each
 * narrowed to short.
 */
package protocol;

import java.io.IOException;

import net.SockByteArrayInputStream;

public class TStdAck extends TStdHead{

	public short ackType;
	public short status;
	
	public TStdAck()
	{
		super(CMD_Std_Ack);
	}

	@Override
	public void read(SockByteArrayInputStream in) throws IOException {
		ackType = (short) in.readUShort();
		status = (short) in.readUShort();
	}
	
}
