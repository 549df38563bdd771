/*
 * Stand-in for Android's android.net.http.AndroidHttpClient, which no served package holds.
 * Only the member that com.fc.util calls: newInstance(userAgent) gives a working,
 * thread-safe HttpClient of Apache HttpClient 4.5 whose params carry the user agent.
 */
package android.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

	private AndroidHttpClient() {
	}

	public static HttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(params, userAgent);
		return new DefaultHttpClient(new PoolingClientConnectionManager(), params);
	}
}
