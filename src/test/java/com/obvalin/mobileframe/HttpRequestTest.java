/*
 * Sends HttpRequest's JSON and multipart requests to an HttpServer that the test binds on a free
 * loopback port. The server records each request's body and headers and always answers with the
 * same small JSON code. setUp initialises RequestHeader and an AQueryUtil from a plain activity.
 * callback stores the parsed reply, and parts waits for that reply before splitting the recorded
 * body with PortalServer.parseMultipart. tearDown resets the static encryption and send-as-text
 * switches, because they outlive a test.
 */
package com.obvalin.mobileframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.cqbys.Waits;
import com.obvalin.mobileframe.common.HttpRequest;
import com.obvalin.mobileframe.model.RequestHeader;
import com.obvalin.mobileframe.util.AQueryUtil;
import com.obvalin.portal.PortalServer;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpRequest 的三种发送,对着测试自己在 127.0.0.1 上的服务器
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	private HttpServer server;
	private String url;
	/**
	 * headers and body are written on the server's thread and read on the test thread, hence
	 * volatile.
	 */
	private volatile Headers headers;
	private volatile byte[] body;
	/**
	 * Set by the callback when the main looper is drained; null means no reply yet, so tests reset
	 * it before sending a second request.
	 */
	private JSONObject reply;
	private AQueryUtil aq;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Body and headers are recorded before the response is sent, so once reply is non-null
			// they describe that request.
			body = exchange.getRequestBody().readAllBytes();
			headers = exchange.getRequestHeaders();
			byte[] answer = "{\"code\":\"1\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Done before any request, since the envelope's mobileReqHeader is checked for appCode and
		// versionCode.
		RequestHeader.init(activity);
		aq = new AQueryUtil(activity);
	}

	@After
	public void tearDown() {
		HttpRequest.setDefaultSEC(false);
		HttpRequest.setIsSendText(false);
		server.stop(0);
	}

	private AjaxCallback<JSONObject> callback() {
		return new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				reply = json;
			}
		};
	}

	private Map<String, byte[]> parts() throws Exception {
		Waits.until(() -> reply != null);
		return PortalServer.parseMultipart(body, headers.getFirst("Content-Type"));
	}

	private static JSONObject header(String json) throws Exception {
		return new JSONObject(json).getJSONObject("mobileReqHeader");
	}

	@Test
	public void excuteJsonSendsEnvelopeAsBytesWithFrameHeader() throws Exception {
		new HttpRequest().excuteJson(url, new com.mf.example.TestObject(), aq, callback());
		String json = new String(parts().get("json"), StandardCharsets.UTF_8);
		assertEquals("cqbys", header(json).getString("appCode"));
		assertEquals(1, header(json).getInt("versionCode"));
		assertTrue(new JSONObject(json).has("mobileReqBody"));
		// X-Frame-Options is checked on the request the client sent, not on the reply.
		assertEquals("SAMEORIGIN", headers.getFirst("X-Frame-Options"));
		assertEquals("1", reply.getString("code"));
	}

	@Test
	public void excuteJsonEncryptsWithSecPrefixThenSendsTextWhenAsked() throws Exception {
		HttpRequest.setDefaultSEC(true);
		HttpRequest.setIsSendText(true);
		new HttpRequest().excuteJson(url, new com.mf.example.TestObject(), aq, callback());
		String sent = new String(parts().get("json"), StandardCharsets.UTF_8);
		// With encryption on, the part holds "sec-" followed by Base64 DESede/ECB/PKCS5
		// ciphertext, which the test decrypts with the same fixed key.
		assertTrue(sent.startsWith("sec-"));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("obvalin-mobileframe-3des".getBytes("UTF-8"), "DESede"));
		String plain = new String(cipher.doFinal(Base64.decode(sent.substring(4), Base64.DEFAULT)), "UTF-8");
		assertEquals("cqbys", header(plain).getString("appCode"));

		// 不加密时按文本(表单)发送
		HttpRequest.setDefaultSEC(false);
		reply = null;
		new HttpRequest().excuteJson(url, new com.mf.example.TestObject(), aq, callback());
		// The form body is not multipart, so the test waits directly instead of calling parts().
		Waits.until(() -> reply != null);
		assertTrue(headers.getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));
		String json = PortalServer.parseForm(new String(body, StandardCharsets.UTF_8)).get("json");
		assertEquals("cqbys", header(json).getString("appCode"));
	}

	@Test
	public void mutiplySendsExistingFilesAndSkipsMissingPaths() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3, (byte) 200 });
		out.close();
		Map<String, String> paths = new HashMap<String, String>();
		paths.put("photo", photo.getPath());
		// A path to a file that does not exist is left out of the upload rather than failing it.
		paths.put("lost", photo.getPath() + ".missing");
		new HttpRequest().excuteMutiply(url, new com.mf.example.TestObject(), paths, aq, callback());
		Map<String, byte[]> parts = parts();
		assertArrayEquals(new byte[] { 1, 2, 3, (byte) 200 }, parts.get("photo"));
		assertFalse(parts.containsKey("lost"));
		assertEquals("cqbys", header(new String(parts.get("json"), "UTF-8")).getString("appCode"));

		reply = null;
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", photo);
		files.put("gone", new File(photo.getPath() + ".missing"));
		// The File-based variant follows the same rule: an existing file is sent byte for byte,
		// and a missing one is omitted.
		new HttpRequest().excuteMutiplyFile(url, new com.mf.example.TestObject(), files, aq, callback());
		parts = parts();
		assertArrayEquals(new byte[] { 1, 2, 3, (byte) 200 }, parts.get("file"));
		assertFalse(parts.containsKey("gone"));
		assertTrue(parts.containsKey("json"));
	}
}
