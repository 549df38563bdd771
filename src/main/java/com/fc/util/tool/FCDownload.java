/*
 * Downloads one file with resume support. Bytes go into filePath plus .temp, and the length of an
 * existing temp file becomes the Range offset of the next request. Each attempt opens a connection
 * through FCHttp.httpURLConnection, rejects a body longer than fileLimit, and writes the stream
 * with FCCommon.randomAccessWriteFile. Exceptions retry recursively up to RETRY_COUNT times, each
 * retry resuming from what was already written. Results come back as FCHttpResponse with 0 for
 * success.
 */
package com.fc.util.tool;

import com.fc.util.http.FCHttp;
import com.fc.util.http.FCHttpResponse;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class FCDownload {

	/**
	 * 临时文件后缀<br>
	 */
	public static final String TEMP_FILE_SUFFIX = ".temp";
	/**
	 * Retries allowed after the first failure, so up to 11 attempts in total.
	 */
	private static final int RETRY_COUNT = 10;
	private static FCDownload sInstance = null;

	private FCDownload() {}

	/**
	 * 获取 FCDownload 对象<br>
	 * 
	 * @return 返回对象
	 */
	public static FCDownload getInstance() {
		if (sInstance == null) {
			sInstance = new FCDownload();
		}
		return sInstance;
	}

	/**
	 * 带有断点功能的下载实现<br>
	 * 
	 * @param url
	 *            请求url
	 * @param filePath
	 *            下载文件地址
	 * @param fileLimit
	 *            大文件限制
	 * @return 返回下载状态
	 */
	public FCHttpResponse downLoad(String url, String filePath, Integer fileLimit) {
		return downLoad(url, filePath, fileLimit, RETRY_COUNT);
	}

	/**
	 * 带有断点功能的下载实现<br>
	 * 
	 * @param url
	 *            请求url
	 * @param filePath
	 *            下载文件地址
	 * @param fileLimit
	 *            大文件限制
     * @param retryCount
     *            断点重连次数
	 * @return 返回下载状态
	 */
	private FCHttpResponse downLoad(String url, String filePath, Integer fileLimit, int retryCount) {
		File tmpFile = new File(filePath + TEMP_FILE_SUFFIX);
		long downLen = 0L;
		
		// Resume point: a temp file of 4096 bytes makes the next request ask for bytes=4096-.
		if (tmpFile.isFile()) {
			// 获取到上次已下载的长度
			downLen = tmpFile.length();
			
			// When the temp file already holds exactly fileLimit bytes the download counts as
			// done, and null is returned instead of a response object.
			if (fileLimit.intValue() == downLen) {
				FCLog.d(new StringBuilder("already exist file[ ").append(tmpFile.getAbsolutePath()).append(" ]").toString());
				return null;
			}
		}
		
        int retCode = 0;
        InputStream in = null;
        HttpURLConnection httpConn = null;
        String msg = "The download is complete";

        try {
        	httpConn = FCHttp.httpURLConnection(url, downLen);
            // Both 206 (reply to a range request) and 200 are accepted, and both are written
            // starting at downLen.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL || httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        		// Content length here is the size of this response body, so for a range reply it
        		// is the remaining bytes; -1 (unknown) never exceeds the limit.
        		if (httpConn.getContentLength() > fileLimit.intValue()) {
        			msg = new StringBuilder("Download the file exceeds the limit.limit=").append(fileLimit).toString();
        			return new FCHttpResponse(-1, msg);
        		}
            	
                in = httpConn.getInputStream();
                FCCommon.randomAccessWriteFile(in, filePath, downLen);
            }
            else {
            	retCode = -1;
            	msg = new StringBuilder("download error, status code[ ").append(httpConn.getResponseCode()).append(" ]").toString();
            }
		}
		catch (Exception e) {
			FCLog.e(e);
			msg = "download error, "+ e.getMessage();
			
			// 空间不足
			if (e.getMessage() != null && e.getMessage().toUpperCase().indexOf("SPACE")!=-1){
				tmpFile.delete();
				retCode= -102;
				return new FCHttpResponse(retCode, msg);
			}
			
			// Each retry re-reads the temp file length, so bytes already written are kept and not
			// fetched again.
			if(retryCount > 0){
				FCLog.d(new StringBuilder("reloading url[").append(url).append("] ").append(retryCount).append(" time").toString());
				FCCommon.close(in);
				return downLoad(url, filePath, fileLimit, --retryCount);
			}
			else{
				// After the retries run out, the exception class name picks the code: -100 for a
				// connect timeout, -101 for a socket read timeout, else -1.
				if(e.getClass().toString().indexOf("ConnectTimeoutException") != -1){
					retCode = -100;
				}
				else if(e.getClass().toString().indexOf("SocketTimeoutException") != -1){
					retCode = -101;
				}
				else{
					retCode = -1;
				}
			}
		}finally{
			FCCommon.close(in);
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		// On success retCode stays 0 and the completion message is returned.
		return new FCHttpResponse(retCode, msg);
	}
}
