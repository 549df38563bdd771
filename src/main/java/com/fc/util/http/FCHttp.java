/*
 * Wraps one shared Apache HttpClient for string GET and POST requests, and builds
 * HttpURLConnection objects for ranged downloads. Both request paths check the URL with
 * isURLCorrect and create the pooled client lazily through getHttpClient. They return the body
 * only on status 200. Any other status, a null response or an exception becomes a JSON error
 * string with ret -1, while a malformed URL yields null. The Map overloads turn parameters into a
 * query string or a form entity and then delegate to the single-argument versions.
 * httpURLConnection does not use the pooled client and sets a Range header from a start offset.
 */
package com.fc.util.http;

import com.fc.util.tool.FCLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 提供http 请求操作,提供了get,post 两种方式模式<br>
 */
public final class FCHttp {

	/**
	 * Format for failures: %s takes the error text, giving a JSON object whose ret is -1, which
	 * FCHttpResponse(String) can parse back into a code and message.
	 */
	private static final String RESPONSE_ERROR_MSG = "{\"ret\":-1,\"msg\":\"%s\"}";
	/**
	 * Built once by getHttpClient and reused by every request; its connection manager shares
	 * pooled connections across threads.
	 */
	private static HttpClient sHttpClient = null;

	private FCHttp(){}
	
	/**
	 * Synchronized so only one client is built when several threads ask at once; later calls
	 * return the same instance. Pool limits are 400 connections in total and 200 per route.
	 * Timeouts are 3 s to wait for a pooled connection, 3 s to connect and 15 s for socket reads.
	 */
	private synchronized static HttpClient getHttpClient() {
		if(sHttpClient==null){
	        HttpParams params = new BasicHttpParams();
	        
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");
	        // Expect: 100-continue is off, so POST bodies are sent at once without waiting for an
	        // interim reply from the server.
	        HttpProtocolParams.setUseExpectContinue(params, false);
	        
	        HttpProtocolParams.setUserAgent(params, "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
	        //超时设置
	        /* 从连接池中取连接的超时时间 */
	        ConnManagerParams.setMaxTotalConnections(params, 400);
	        ConnManagerParams.setTimeout(params, 3000L);
	        
	        /* 连接超时 */
	        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(200));
	        HttpConnectionParams.setConnectionTimeout(params, 3000);
	        
	        /* 请求超时 */
	        HttpConnectionParams.setSoTimeout(params, 15000);
	        
	        //设置我们的HttpClient支持HTTP和HTTPS模式
	        SchemeRegistry schReg = new SchemeRegistry();
	        // Without these two registrations the connection manager could not open http or https
	        // URLs; the numbers are the default ports used when a URL gives none.
	        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	        
	        //使用线程安全的连接管理来创建HttpClient
	        ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            sHttpClient = new DefaultHttpClient(conMgr, params);
		}
		
		return sHttpClient;
	}
	
	/**
	 * 以HttpGet的方式向服务器发起请求,服务器返回字符串响应内容<br>
	 * @param url  请求目标的URL
	 * @return 返回字符串响应内容，请求成功返回服务器返回的数据，url格式错误返回null，其他错误返回错误信息的json串.
	 */
	public static String httpForGetMethod(String url) {
		// A URL that java.net.URL rejects returns null rather than the JSON error string, so
		// callers must check for null separately.
		if(!isURLCorrect(url)){
			FCLog.e(new StringBuilder("FCHttp.httpForGetMethod(url) error, url[ ").append(url).append(" ]").toString());
			return null;
		}
		// Creation goes through the synchronized getter, which returns the existing client if
		// another thread built it first.
		if (sHttpClient == null) {
			sHttpClient =  getHttpClient();
		}
		boolean success = false;
		String responseStr = null;
		HttpGet getRequest = null;
		HttpResponse response = null;
		try {
			getRequest = new HttpGet(url);
			response = sHttpClient.execute(getRequest);
			if (response != null) {
				// Only status 200 counts as success; e.g. a 404 gives {"ret":-1,"msg":"error,
				// status code[ 404 ]"}.
				if (response.getStatusLine().getStatusCode() == 200) {
					success = true;
					responseStr = EntityUtils.toString(response.getEntity());
					// Consuming the rest of the entity releases the connection so the pool can
					// reuse it.
					response.getEntity().consumeContent();
				}
				else {
					responseStr = new StringBuilder("error, status code[ ").append(response.getStatusLine().getStatusCode()).append(" ]").toString();
				}
			}
			else {
				responseStr = "error, response is null";
			}
		} catch (Exception e) {
			FCLog.e(e);
			// Exceptions are logged and their message becomes the msg text; nothing is rethrown to
			// the caller.
			responseStr = new StringBuilder("error, ").append(e.getMessage()).toString();
		}
		finally {
			if (getRequest != null) {
				// Runs on every path, including success, so the connection held by this request is
				// always released.
				getRequest.abort();
				getRequest = null;
			}
		}
		if(success){
			return responseStr;
		}else{
			return String.format(RESPONSE_ERROR_MSG, responseStr);
		}
	}
	
	/**
	 * 以HttpGet的方式向服务器发起请求,服务器返回字符串响应内容<br>
	 * @param url  请求目标的URL
	 * @param mapPrams  HttpGet请求参数
	 * @return 返回字符串响应内容，请求成功返回服务器返回的数据，url格式错误返回null，其他错误返回错误信息的json串.
	 */
	public static String httpForGetMethod(String url, Map<String,String> mapPrams) {
		String getParam = parseMap2GetParam(mapPrams);
		if(url.lastIndexOf("?")==(url.length()-1)){
			url = new StringBuilder(url).append(getParam).toString();
		}else if(url.indexOf("?")!=-1){
			url = new StringBuilder(url).append("&").append(getParam).toString();
		}else{
			url = new StringBuilder(url).append("?").append(getParam).toString();
		}
		return httpForGetMethod(url);
	}
	
	/**
	 * 以HttpPost的方式向服务器发起请求，服务器返回字符串响应内容<br>
	 * @param url 请求目标的URL
	 * @param httpEntity 需要传递到服务器的参数,为null时,执行post请求
	 * @return 返回字符串响应内容，请求成功返回服务器返回的数据，url格式错误返回null，其他错误返回错误信息的json串.
	 */
	public static String httpForPostMethod(String url, HttpEntity httpEntity) {
		if(!isURLCorrect(url)){
			FCLog.e(new StringBuilder("FCHttp.httpForPostMethod(url) error, url[ ").append(url).append(" ]").toString());
			return null;
		}
		
		if (sHttpClient == null) {
			sHttpClient =  getHttpClient();
		}
		boolean success = false;
		String responseStr = null;
		HttpPost postRequest = null;
		HttpResponse response = null;
		try {
			postRequest = new HttpPost(url);
			// A null entity sends a POST with no body.
			if (httpEntity != null) {
				postRequest.setEntity(httpEntity);
			}
			response = sHttpClient.execute(postRequest);
			if (response != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					success = true;
					responseStr = EntityUtils.toString(response.getEntity());
					response.getEntity().consumeContent();
				}
				else {
					responseStr = new StringBuilder("error, status code[ ").append(response.getStatusLine().getStatusCode()).append(" ]").toString();
				}
			}
			else {
				responseStr = "error, response is null";
			}
		} catch (Exception e) {
			FCLog.e(e);
			responseStr = new StringBuilder("error, ").append(e.getMessage()).toString();
		}
		finally {
			if (postRequest != null) {
				postRequest.abort();
				postRequest = null;
			}
		}
		if(success){
			return responseStr;
		}else{
			return String.format(RESPONSE_ERROR_MSG, responseStr);
		}
	}
	
	/**
	 * 以HttpPost的方式向服务器发起请求，服务器返回字符串响应内容<br>
	 * @param url 请求目标的URL
	 * @param postPram 需要传递到服务器的参数,为null时,执行post请求
	 * @return 返回字符串响应内容，请求成功返回服务器返回的数据，url格式错误返回null，其他错误返回错误信息的json串.
	 */
	public static String httpForPostMethod(String url, Map<String,String> postPram) {
		// A null or empty map, or an encoding failure, gives a null entity and so a POST with an
		// empty body.
		return httpForPostMethod(url, parseMap2HttpEntity(postPram));
	}
	
	/**
	 * Builds an unconnected GET for a resumable download. Range bytes=start- asks for the bytes
	 * from offset start onward, so start 0 requests the whole file. The caller connects (e.g. via
	 * getResponseCode), reads and disconnects. Connect and read timeouts are both 5 s.
	 */
	public static HttpURLConnection httpURLConnection(String urlStr, long start) throws MalformedURLException, IOException{
		URL fileUrl = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
		//设置超时间为5秒  
		conn.setConnectTimeout(5*1000); 
		conn.setReadTimeout(5*1000); 
		//设置请求头属性
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		conn.setRequestProperty("Accept-Language", "zh-CN");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Range", "bytes=" + start + "-");
		conn.setRequestProperty("User-Agent",
				"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		conn.setRequestProperty("Connection", "Keep-Alive");
		return conn;
	}
	
	/**
	 * <p>将Map<String, String> 类型的参数绑定到HttpEntity中,如果map为空或map的size<=0时,则返回null</p>
	 * 
	 * @param map 需要绑定的参数
	 * @return 返回UrlEncodedFormEntity对象，如果发生错误或参数异常返回null
	 */
	private static HttpEntity parseMap2HttpEntity(Map<String, String> map) {		
		// Returns null for a null or empty map; each entry becomes a form pair, and the whole form
		// is encoded as UTF-8.
		if (map != null && !map.isEmpty()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			
			try {
				return new UrlEncodedFormEntity(params, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				FCLog.e(e);
			}
		}
		return null;
	}
	
	/**
	 * <p>将Map<String, String> 类型的参数转换成Get方式的URI参数,如果map为空或size=0时,则返回空</p>
	 * 
	 * @param map 需要转换的参数
	 * @return 返回Get形式的URI参数
	 */
	private static String parseMap2GetParam(Map<String, String> map) {
		// Each pair is written as &key=value, with the value URL-encoded as UTF-8 and a null value
		// written as empty text; keys are appended as they are. The leading & is then removed.
		// E.g. {a=1, b=x y} gives a=1&b=x+y, in the map's iteration order.
		StringBuffer sb = new StringBuffer();
		try {
			if (map != null && !map.isEmpty()) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					sb.append("&").append(entry.getKey())
							.append("=")
							.append(((entry.getValue()==null)?"":URLEncoder.encode(entry.getValue(), "UTF-8")));
				}
				sb.delete(0, 1);
			}
		} catch (Exception e) {
			
		}
		
		return sb.toString();
	}
	
	/**
	 * 验证url的格式是否正确
	 * @param url
	 * @return true:正确, false:错误
	 */
	public static boolean isURLCorrect(String url){
		// Only checks that java.net.URL accepts the string (a known protocol and a parseable
		// form); null or an unknown scheme returns false, and no connection is made.
		try {
			new URL(url);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
