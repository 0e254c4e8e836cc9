/*
 * Asks the activity's ConnectivityManager whether an active network exists. A missing manager and
 * no active network both give false.
 */
package net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

	protected Activity activity;

	public Network(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 是否有可用的网络
	 */
	public boolean HasNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// isAvailable is checked as well, because an active network is not necessarily usable.
		return info != null && info.isAvailable();
	}
}
