/*
 * Tests FCNetwork against Robolectric's shadow ConnectivityManager and WifiManager, taken fresh
 * from the application context in setUp. isNetworkActive is true with a connected active network,
 * false with none and Wi-Fi off, and true again with no active network when Wi-Fi is on and has an
 * address; isNetworkActives also needs the check host to answer.
 */
package com.fc.util.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FCNetworkTest {

	private Context context;
	private ConnectivityManager connectivityManager;
	private WifiManager wifiManager;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	@Test
	public void networkActiveFollowsConnectivity() {
		shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Wi-Fi is off so the true result comes from the mobile network alone and the null case
		// below cannot fall back to Wi-Fi.
		wifiManager.setWifiEnabled(false);
		assertTrue(FCNetwork.isNetworkActive(context));

		shadowOf(connectivityManager).setActiveNetworkInfo(null);
		assertFalse(FCNetwork.isNetworkActive(context));
	}

	@Test
	public void networkActiveFallsBackToWifi() throws Exception {
		shadowOf(connectivityManager).setActiveNetworkInfo(null);
		wifiManager.setWifiEnabled(true);
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		// With no active network, Wi-Fi enabled and connection info carrying an address,
		// isNetworkActive still returns true.
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByAddress(new byte[] { 10, 0, 0, 2 }));
		shadowOf(wifiManager).setConnectionInfo(wifiInfo);
		assertTrue(FCNetwork.isNetworkActive(context));
	}

	@Test
	public void networkActivesIsFalseWhenCheckHostDoesNotAnswer() {
		// the test hosts file points the check host at 127.0.0.1, where nothing listens
		assertTrue(FCNetwork.isNetworkActive(context));
		assertFalse(FCNetwork.isNetworkActives(context));
	}
}
