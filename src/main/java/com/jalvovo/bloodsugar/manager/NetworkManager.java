package com.jalvovo.bloodsugar.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 网络状态
 */
public class NetworkManager {

	public NetworkManager() {
	}

	/** true when a network connection is available; shows nothing */
	public boolean isNetworkNoMessage() {
		return isConnected(IApplication.getInstance());
	}

	/** true when a network connection is available; otherwise a toast tells the user */
	public boolean isNetwork(Context ctx) {
		if (isConnected(ctx)) {
			return true;
		}
		if (ctx != null) {
			Alert.show(ctx, ctx.getString(R.string.connection_error));
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private boolean isConnected(Context ctx) {
		if (ctx == null) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (RuntimeException e) {
			// e.g. SecurityException without ACCESS_NETWORK_STATE
			Logger.e(e);
			return false;
		}
	}
}
