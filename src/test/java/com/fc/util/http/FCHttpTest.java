/*
 * Tests FCHttp's GET and POST helpers and FCHttpResponse against an in-process HttpServer on a
 * free loopback port. Every request goes to answer, which stores the query string (GET) or body
 * (POST) in received and echoes it back after "got ", so each test checks both what was sent and
 * what came back. startServer runs before and stopServer after every test, so each test gets its
 * own server.
 */
package com.fc.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCHttpTest {

	private HttpServer server;
	private String base;
	/**
	 * Volatile because the handler writes it on the server's thread while the test thread reads it
	 * after the call returns.
	 */
	private volatile String received;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void answer(HttpExchange exchange) throws IOException {
		// getRawQuery keeps the percent-encoding, so the assertions see exactly what FCHttp put on
		// the wire.
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		received = "POST".equals(exchange.getRequestMethod()) ? body : query;
		byte[] reply = ("got " + received).getBytes(StandardCharsets.UTF_8);
		// Only the path /missing answers 404; every other path answers 200 with the echo as a
		// fixed-length body.
		exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getSendsEncodedParametersAndReturnsBody() {
		String reply = FCHttp.httpForGetMethod(base + "/api", Collections.singletonMap("q", "a b&c"));
		// "a b&c" arrives as a+b%26c: the space becomes + and & becomes %26, so the value cannot
		// be split into a second parameter.
		assertEquals("q=a+b%26c", received);
		assertEquals("got q=a+b%26c", reply);
	}

	@Test
	public void getOverHttpsReturnsBody() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = getClass().getResourceAsStream("/localhost.p12")) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		// A separate HTTPS server on its own free port shares the same answer handler and is
		// stopped in finally even when the assertion fails.
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(context));
		https.createContext("/", this::answer);
		https.start();
		try {
			// The one-argument overload takes parameters already in the URL; the echo "got q=2"
			// shows the query is passed through unchanged.
			String reply = FCHttp.httpForGetMethod("https://localhost:" + https.getAddress().getPort() + "/api?q=2");
			assertEquals("got q=2", reply);
		} finally {
			https.stop(0);
		}
	}

	@Test
	public void getErrorStatusGivesErrorReplyAndMalformedUrlGivesNull() {
		// A 404 comes back as text that FCHttpResponse reads as ret -1 with the status in its
		// message, while a malformed URL gives null.
		FCHttpResponse response = new FCHttpResponse(FCHttp.httpForGetMethod(base + "/missing"));
		assertEquals(-1, response.getRet());
		assertEquals("error, status code[ 404 ]", response.getMsg());
		assertNull(FCHttp.httpForGetMethod("not a url"));
	}

	@Test
	public void postSendsEncodedFormAndReturnsBody() {
		String reply = FCHttp.httpForPostMethod(base + "/form", Collections.singletonMap("name", "x y"));
		assertEquals("name=x+y", received);
		assertEquals("got name=x+y", reply);
	}

	@Test
	public void responseParsesJsonAndGivesMinusOneOnBadJson() {
		FCHttpResponse response = new FCHttpResponse("{\"ret\":3,\"msg\":\"ok\"}");
		assertEquals(3, response.getRet());
		assertEquals("ok", response.getMsg());
		// Text that does not parse as JSON still gives a response object, with ret -1.
		assertEquals(-1, new FCHttpResponse("not json").getRet());
	}
}
