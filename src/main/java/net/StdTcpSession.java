/*
 * Specialises TcpSession for the standard protocol. A background thread reads each packet's header
 * and body, decodes the common TStdHead and posts the result to a Handler, which dispatches on the
 * command. While the socket is not ready, the reader asks the handler to start a connect. Every
 * successful connect sends a login with the stored credentials, and a failed login reply disables
 * automatic reconnection.
 */
package net;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import protocol.TStdAck;
import protocol.TStdHead;
import protocol.TStdLogin;
import protocol.TStdPkgHead;
import protocol.TStdTrans;

public class StdTcpSession extends TcpSession {

	/**
	 * Reused for every packet, and only the reader thread touches it.
	 */
	TStdPkgHead pkgHead = new TStdPkgHead();

	protected final int msg_pkg = 0x1235;
	protected final int msg_socket = 0x1236;
	protected final int msg_check_network = 0x1237;

	protected String m_username;
	protected String m_password;

	Activity mActivity;

	public StdTcpSession(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public void create() {
		// The no-argument Handler binds to the Looper of the thread calling create. create must
		// therefore run on a thread that has a Looper, normally the UI thread, and handleMessage
		// runs there.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case msg_pkg:
					Log.i("LOG", "msg_pkg");
					PkgInfo pkgInfo = (PkgInfo) msg.obj;
					try {
						HandlePkg(pkgInfo.head, pkgInfo.bodyInStream);
					} catch (IOException e) {
						Log.i("IOException", "HandlePkg:" + e.getMessage());
					}
					break;
				case msg_check_network:
					// Connecting blocks on network I/O, so it is moved off the handler's thread.
					new Thread() {
						public void run() {
							DoConnect();
						}
					}.start();
					break;
				}
			}
		};
		runnable = new Runnable() {
			@Override
			public void run() {
				try {
					while (!Thread.interrupted()) {
						// Not connected yet: have the UI thread start a connect, then retry later
						if (socket == null || !socket.isConnected() || GetInStream() == null) {
							Message message = new Message();
							message.what = msg_check_network;
							handler.sendMessage(message);
							Thread.sleep(3000);
							continue;
						}
						try {
							ParsePkt();
						} catch (Exception e) {
							Log.e("TcpSession::run", "S: Error", e);
							Thread.sleep(3000);
							// After a read error the reader reconnects by itself unless a failed
							// login has cleared bReConnect.
							if (bReConnect) {
								DoConnect();
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread = new Thread(runnable);
		thread.start();
	}

	public void SetUserInfo(String username, String password) {
		m_username = username;
		m_password = password;
	}

	/**
	 * synchronized so a connect started by the handler and a reconnect from the reader thread
	 * cannot open sockets at the same time. SetUserInfo must be called beforehand for the login to
	 * carry credentials.
	 */
	public synchronized void DoConnect() {
		try {
			if (connect()) {
				TStdLogin req = new TStdLogin();
				req.username.set(m_username);
				req.password.set(m_password);
				Send(req);
			}
		} catch (Exception e) {
			Log.e("TCP", "S: Error", e);
		}
	}

	/**
	 * Blocks until a whole packet arrives. The body is wrapped in its own stream so the header and
	 * then the command payload can be read from it independently of the socket.
	 */
	public void ParsePkt() throws IOException {
		pkgHead.read(GetInStream());
		byte[] body = pkgHead.readBody(GetInStream());
		
		if (body != null) {
			Log.i("LOG", "Recv body size = " + body.length);
		}
		
		SockByteArrayInputStream bodyInStream = new SockByteArrayInputStream(
				new ByteArrayInputStream(body));

		TStdHead head = new TStdHead(0);
		head.read(bodyInStream);

		Message message = new Message();
		message.what = msg_pkg;
		// The body stream reaches the handler already positioned past TStdHead, so HandlePkg reads
		// the command-specific part next.
		message.obj = new PkgInfo(head, bodyInStream);
		handler.sendMessage(message);
	}

	public void HandlePkg(TStdHead head, SockByteArrayInputStream bodyInStream) throws IOException {

		switch (head.cmd) {
		case TStdHead.CMD_Std_Ack: {
			TStdAck ack = new TStdAck();
			ack.read(bodyInStream);
			// Ack type 0 is the login reply. A non-zero status clears bReConnect, which only the
			// reader's error path checks, not its not-connected path.
			switch (ack.ackType) {
			case 0: {
				// login
				if (ack.status == 0) {
					Log.i("LOGIN", "Login");
				} else {
					bReConnect = false;
					Log.i("LOGIN", "Login failed!");
				}
				break;
			}
			}
			break;
		}
		case TStdHead.CMD_Std_Trans: {
			TStdTrans trans = new TStdTrans();
			trans.read(bodyInStream);

			break;
		}
		}

	}
}
