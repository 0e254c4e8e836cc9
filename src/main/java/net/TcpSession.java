/*
 * Base for a TCP client session tied to an Activity. It owns the socket and its wrapped streams,
 * checks connectivity before connecting, and shows a dialog offering network settings when there
 * is none. start builds the Handler and the background reader loop through create, then connects
 * on a separate thread. Subclasses supply ParsePkt and DoConnect, and the reader loop waits until
 * connect has set both socket and inStream.
 */
package net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import protocol.TStdHead;

public class TcpSession {

	protected InetAddress m_serverAddr;
	protected int m_port;

	// 进度条
	ProgressDialog prjDlg;
	protected Activity activity;

	protected Socket socket;

	/**
	 * Checked by the reader loop after a read error, and cleared by subclasses to stop automatic
	 * reconnects.
	 */
	protected boolean bReConnect = true;

	protected SockByteArrayOutputStream outStream;
	protected SockByteArrayInputStream inStream;

	protected Thread thread;
	protected Handler handler;
	protected Runnable runnable;

	protected final int msg_SockRecv = 0x1234;

	public TcpSession(Activity activity_) {
		activity = activity_;
	}

	public void create() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case msg_SockRecv:
					Log.i("LOG", "msg_SockRecv ");
					break;
				}
			}
		};
		runnable = new Runnable() {
			@Override
			public void run() {
				try {
					while (!Thread.interrupted()) {
						// Polls every 3 seconds until connect has produced a socket and an input
						// stream.
						if (socket == null || !socket.isConnected() || GetInStream() == null) {
							Thread.sleep(3000);
							continue;
						}
						try {
							ParsePkt();
							Message message = new Message();
							message.what = msg_SockRecv;
							handler.sendMessage(message);
						} catch (Exception e) {
							Log.e("TcpSession::run", "S: Error", e);
							Thread.sleep(3000);
							// A failed read pauses 3 seconds, then reconnects as long as
							// bReConnect is true.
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

	public void ParsePkt() throws IOException {
	}

	/**
	 * create must come first so the handler and reader exist before the connect thread runs. The
	 * connect runs off the calling thread because constructing a Socket blocks.
	 */
	public void start() {
		create();
		new Thread() {
			public void run() {
				DoConnect();
			}
		}.start();
	}

	public void DoConnect() {
	}

	public boolean isEmulator() {

		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		String imei = tm.getDeviceId();

		// A null device ID, or the fixed value compared here, counts as an emulator.
		if (imei == null || imei.equals("000000000000000"))
			return true;
		return false;
	}

	/**
	 * On an emulator the connectivity check is skipped and the network is assumed ready. Otherwise
	 * a missing or unavailable active network gives false.
	 */
	public boolean HasNetwork() {
		boolean network_ready = true;
		if (!isEmulator()) {
			ConnectivityManager cwjManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (null == info || !info.isAvailable()) {
				network_ready = false;
			}
		}
		return network_ready;
	}

	/**
	 * Any dialog already showing is replaced. Cancel dismisses it and finishes the activity, while
	 * Network Settings opens the wireless settings screen and dismisses it. Both clear prjDlg, so
	 * CheckNetwork stays blocked only while the dialog is up.
	 */
	public void ShowProgressDlg(String title, String text) {
		if (prjDlg != null) {
			prjDlg.dismiss();
			prjDlg = null;
		}
		prjDlg = new ProgressDialog(activity);

		prjDlg.setTitle(title);
		prjDlg.setMessage(text);
		prjDlg.setIndeterminate(true);
		prjDlg.setButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prjDlg.dismiss();
				prjDlg = null;
				activity.finish();
			}
		});
		prjDlg.setButton2("Network Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
				prjDlg.dismiss();
				prjDlg = null;
			}
		});

		prjDlg.show();
	}

	/**
	 * Returns false while the dialog is showing, so repeated connect attempts do not stack
	 * dialogs. It also returns false right after opening the dialog when there is no network.
	 */
	public boolean CheckNetwork() {
		if (prjDlg != null) {
			return false;
		}
		if (!HasNetwork()) {
			ShowProgressDlg("Network not Available!", "Network not Available!");
			return false;
		}
		return true;
	}

	/**
	 * A host that fails to resolve is ignored, since UnknownHostException is an IOException.
	 * m_serverAddr then keeps its previous value, or null if it was never set, and the port is
	 * stored regardless.
	 */
	public void SetServerAddr(String ip_, int port_) {
		try {
			m_serverAddr = InetAddress.getByName(ip_);
		} catch (IOException e) {
		}
		;
		m_port = port_;
	}

	/**
	 * Any previous socket is closed first and both streams are replaced, so the reader loop picks
	 * up the new inStream on its next pass. Returns false without connecting when CheckNetwork
	 * fails, and socket errors propagate as IOException.
	 */
	public boolean connect() throws IOException {
		if (!CheckNetwork()) {
			return false;
		}
		if (socket != null)
			socket.close();
		socket = new Socket(m_serverAddr, m_port);
		outStream = new SockByteArrayOutputStream(socket.getOutputStream());
		inStream = new SockByteArrayInputStream(socket.getInputStream());
		return true;
	}

	public void close() throws IOException {
		socket.close();
	}

	public SockByteArrayOutputStream GetOutStream() {
		return outStream;
	}

	public SockByteArrayInputStream GetInStream() {
		return inStream;
	}

	/**
	 * Writes through whichever output stream the most recent connect created.
	 */
	public void Send(TStdHead head) throws IOException {
		head.write(outStream);
	}

}
