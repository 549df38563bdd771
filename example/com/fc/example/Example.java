/*
 * The library's example: what an app does with com.fc.util, run in Robolectric, which stands in for the device.
 * mvn -B test -Dtest=Example -Durl=http://127.0.0.1:8000/a.txt
 */
package com.fc.example;

import android.content.Context;

import com.fc.util.FrameWork;
import com.fc.util.http.FCHttp;
import com.fc.util.http.FCHttpResponse;
import com.fc.util.logreport.FCLogReportService;
import com.fc.util.tool.FCDownload;
import com.fc.util.tool.FCHashUtil;
import com.fc.util.tool.FCNetwork;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() {
		// Robolectric captures android.util.Log, which includes FCLog's output; this sends it to
		// the console.
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		// FrameWork.init runs first with the Robolectric application, before any library call
		// below.
		FrameWork.init(context);

		System.out.println("isNetworkActive: " + FCNetwork.isNetworkActive(context));
		System.out.println("isNetworkActives: " + FCNetwork.isNetworkActives(context));

		// Setting -Durl picks the target; without it the local default is used.
		String url = System.getProperty("url", "http://127.0.0.1:8000/a.txt");
		System.out.println("GET: " + FCHttp.httpForGetMethod(url, Collections.singletonMap("from", "example")));
		System.out.println("POST: " + FCHttp.httpForPostMethod(url, Collections.singletonMap("from", "example")));

		String path = new File(context.getFilesDir(), "download").getPath();
		// The limit is 10 * 1024 * 1024 = 10485760 bytes; FCDownloadTest shows a larger body gives
		// ret -1 and leaves no temp file.
		FCHttpResponse result = FCDownload.getInstance().downLoad(url, path, 10 * 1024 * 1024);
		System.out.println("download: ret=" + result.getRet() + " msg=" + result.getMsg());
		// The hashes read path plus TEMP_FILE_SUFFIX because the downloaded body stays in that
		// temp file; after a failed download it may not exist.
		String file = path + FCDownload.TEMP_FILE_SUFFIX;
		System.out.println("MD5 of " + file + ": " + FCHashUtil.getMD5StrFromFile(file));
		System.out.println("SHA-256: " + FCHashUtil.getSHA256StrFromFile(file));

		// FCLogReportServiceTest shows this sends nothing unless the licence file is valid.
		FCLogReportService.getInstance().reportLog("example log");
	}
}
