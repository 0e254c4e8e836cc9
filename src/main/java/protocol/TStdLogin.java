/*
 * Login request that writes a type, then two fixed 32-byte strings (username and password), after
 * the command head.
 */
package protocol;

import java.io.IOException;

import net.SockByteArrayOutputStream;

public class TStdLogin extends TStdHead{

	public TString username;
	public TString password;
	public short type;
	
	public TStdLogin()
	{
		super(CMD_Std_Login);
		
		username = new TString(32);
		password = new TString(32);
	}
	
	@Override
	public int getSize()
	{
		// 4 + 2 + 32 + 32 = 70 bytes, which the inherited write records as bodySize.
		return super.getSize() + 2 + username.getSize() + password.getSize();
	}

	@Override
	public void write(SockByteArrayOutputStream out) throws IOException {
		super.write(out);
		
		out.write(type);
		username.write(out);
		password.write(out);
	}
	
}
