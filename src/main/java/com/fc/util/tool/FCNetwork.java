/*
 * Checks connectivity in two stages. isNetworkActive asks the system connectivity service and
 * falls back to the Wi-Fi state. isNetworkActives also opens an HTTP connection to each URL in
 * URLS, but only when the system reports a network, so the slower network call is skipped when
 * offline.
 */
package com.fc.util.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.HttpURLConnection;
import java.net.URL;

public final class FCNetwork {

	/**
	 * Connect timeout in milliseconds for each probe URL.
	 */
	private static final int CONN_TIMEOUT = 3000;
	private static final String[] URLS = { "http://www.baidu.com" };

	private FCNetwork() {
	}

	/**
	 * 验证网络连通性<br>
	 * 
	 * @param context
	 *            上下文
	 * @return 是否连通,是则返回true,否则返回false
	 */
	public static boolean isNetworkActives(Context context) {
		boolean isNetworkActive = false;
		if (isNetworkActive(context)) {
			isNetworkActive = connectionNetwork();
		}
		return isNetworkActive;
	}

	/**
	 * 验证网络是否可用<br>
	 * 
	 * @param context
	 *            上下文
	 * @return 是否连通,是则返回true,否则返回false
	 */
	public static boolean isNetworkActive(Context context) {
		// Wi-Fi is checked only when the connectivity service reports no usable active network.
		boolean isActive = isConnectivityAvailable(context);
		if (!isActive) {
			isActive = isWiFiAvailable(context);
		}
		return isActive;
	}

	public static boolean isConnectivityAvailable(Context context) {
		boolean connected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (null != networkInfo) {
				boolean isAvailable = networkInfo.isAvailable();
				boolean isConnected = networkInfo.isConnected();
				// Both flags must hold; a network that is available but still connecting gives
				// false.
				connected = isAvailable && isConnected;
			}
		}
		return connected;
	}

	public static boolean isWiFiAvailable(Context inContext) {
		boolean connected = false;
		WifiManager wifiManager = (WifiManager) inContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Missing connection info is treated as address 0; Wi-Fi counts as usable only when it is
		// enabled and holds a non-zero address.
		int ipAddress = (wifiInfo == null) ? 0 : wifiInfo.getIpAddress();
		connected = wifiManager.isWifiEnabled() && ipAddress != 0;
		return connected;
	}

	/**
	 * Returns true if any URL in URLS accepts a connection. Only the connect is attempted, no
	 * response is read, and each connection is disconnected afterwards.
	 */
	private static boolean connectionNetwork() {
		boolean connected = false;
		for (String url : URLS) {
			FCLog.d("connection url :" + url);
			HttpURLConnection httpConn = null;
			try {
				httpConn = (HttpURLConnection) new URL(url).openConnection();
				httpConn.setConnectTimeout(CONN_TIMEOUT);
				httpConn.connect();
				connected = true;
			} catch (Exception e) {
				FCLog.w(e);
			} finally {
				if (httpConn != null) {
					httpConn.disconnect();
				}
				httpConn = null;
			}
		}
		return connected;
	}

}
