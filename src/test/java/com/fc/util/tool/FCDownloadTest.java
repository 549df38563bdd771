/*
 * Exercises FCDownload.downLoad against a local server that serves a fixed 20-byte body at /file
 * and answers a Range header of the form bytes=N- with the rest of the body. The tests show the
 * body is written to path + ".temp", a partial temp file is resumed from its length, dropped
 * connections are retried, and an error status or a body over the size limit gives ret -1 with no
 * temp file left.
 */
package com.fc.util.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fc.util.http.FCHttpResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCDownloadTest {

	private static final byte[] CONTENT = "0123456789abcdefghij".getBytes(StandardCharsets.US_ASCII);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String url;
	private volatile String range;
	/**
	 * Counts connections still to be dropped; getAndDecrement lets set(3) fail the first three
	 * requests and serve the fourth.
	 */
	private final AtomicInteger dropped = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", exchange -> {
			if (dropped.getAndDecrement() > 0) {
				// Throwing from the handler aborts the exchange without a response, which downLoad
				// sees as a dropped connection.
				throw new IOException("connection dropped");
			}
			range = exchange.getRequestHeaders().getFirst("Range");
			// The handler reads Range unconditionally, so a passing fresh download shows downLoad
			// sends one even from byte 0; for "bytes=8-" start is 8, 12 bytes are sent and the
			// status is 206.
			int start = Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
			byte[] body = Arrays.copyOfRange(CONTENT, start, CONTENT.length);
			exchange.sendResponseHeaders(start > 0 ? 206 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void downloadWritesTempFile() throws Exception {
		String path = new File(folder.getRoot(), "a.bin").getPath();
		FCHttpResponse response = FCDownload.getInstance().downLoad(url, path, 1024);
		assertEquals(0, response.getRet());
		assertArrayEquals(CONTENT, Files.readAllBytes(new File(path + ".temp").toPath()));
	}

	@Test
	public void downloadResumesFromPartialTempFile() throws Exception {
		String path = new File(folder.getRoot(), "b.bin").getPath();
		// Seeding the first 8 bytes makes downLoad ask for bytes=8- and append the remaining 12,
		// giving the full body.
		Files.write(new File(path + ".temp").toPath(), Arrays.copyOf(CONTENT, 8));
		FCHttpResponse response = FCDownload.getInstance().downLoad(url, path, 1024);
		assertEquals(0, response.getRet());
		assertEquals("bytes=8-", range);
		assertArrayEquals(CONTENT, Files.readAllBytes(new File(path + ".temp").toPath()));
	}

	@Test
	public void downloadRetriesAfterDroppedConnections() throws Exception {
		String path = new File(folder.getRoot(), "d.bin").getPath();
		dropped.set(3);
		FCHttpResponse response = FCDownload.getInstance().downLoad(url, path, 1024);
		assertEquals(0, response.getRet());
		assertArrayEquals(CONTENT, Files.readAllBytes(new File(path + ".temp").toPath()));
	}

	@Test
	public void downloadErrorStatusGivesError() {
		String path = new File(folder.getRoot(), "e.bin").getPath();
		// No context is registered for /missing, so the server answers 404 by itself.
		FCHttpResponse response = FCDownload.getInstance().downLoad(url.replace("/file", "/missing"), path, 1024);
		assertEquals(-1, response.getRet());
		assertEquals("download error, status code[ 404 ]", response.getMsg());
		assertEquals(false, new File(path + ".temp").exists());
	}

	@Test
	public void downloadRefusesBodyOverLimit() {
		String path = new File(folder.getRoot(), "c.bin").getPath();
		// A limit of 19, one byte under the 20-byte body, is refused before any temp file remains.
		FCHttpResponse response = FCDownload.getInstance().downLoad(url, path, CONTENT.length - 1);
		assertEquals(-1, response.getRet());
		assertEquals(false, new File(path + ".temp").exists());
	}
}
