/*
 * Checks that FCLogReportService.reportLog sends nothing to the licence's server in three invalid
 * cases: no licence file, a file for another package, and a file that expired yesterday. A local
 * HttpServer counts every request it receives; each case rewrites lisence.properties in the app's
 * files directory, the path LisenceMgr reads, pointing its server key at that counter.
 */
package com.fc.util.logreport;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fc.util.FrameWork;
import com.fc.util.tool.FCCommon;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCLogReportServiceTest {

	@Test
	public void noLogIsSentWithoutValidLicence() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			FrameWork.init(context);
			String lisence = new File(context.getFilesDir(), "lisence.properties").getPath();
			String server2 = "server=http://127.0.0.1:" + server.getAddress().getPort() + "\n";
			// Yesterday is now minus 86400000 ms (24 hours), formatted as yyyy-MM-dd like the
			// licence, so LisenceMgr's today.after(expire) is true.
			String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));

			// This first call runs before the test writes any licence file.
			FCLogReportService.getInstance().reportLog("no licence");
			FCCommon.writeFile("package=other.app\nexpire=2999-12-31\n" + server2, lisence);
			FCLogReportService.getInstance().reportLog("other package");
			FCCommon.writeFile("package=" + context.getPackageName() + "\nexpire=" + yesterday + "\n" + server2, lisence);
			FCLogReportService.getInstance().reportLog("expired");
			// One count covers all three calls, so any single request from any case fails the
			// test.
			assertEquals(0, requests.get());
		} finally {
			server.stop(0);
		}
	}
}
