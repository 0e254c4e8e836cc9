/*
 * Query message that carries a single QueryType after the command head, giving a 6-byte body.
 */
package protocol;

import java.io.IOException;

import net.SockByteArrayInputStream;
import net.SockByteArrayOutputStream;

public class TStdQuery extends TStdHead{

	public short QueryType = 0;

	public TStdQuery() {
		super(CMD_std_Query);
	}
	
	@Override
	public int getSize()
	{
		return super.getSize() + 2;
	}

	@Override
	public void read(SockByteArrayInputStream in) throws IOException {
		QueryType = (short) in.readUShort();
	}
	
	@Override
	public void write(SockByteArrayOutputStream out) throws IOException {
		super.write(out);
		
		out.write(QueryType);
	}

}
