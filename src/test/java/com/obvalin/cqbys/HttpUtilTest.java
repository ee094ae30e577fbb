/*
 * Checks HttpUtil against the portal server. A login call must reach the listener on the main
 * looper with the parsed reply, the message and the code in that order, and an unknown path must
 * give null JSON and a null code.
 */
package com.obvalin.cqbys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.obvalin.cqbys.utils.HttpUtil;
import com.obvalin.cqbys.utils.MD5Util;
import com.obvalin.portal.PortalServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	private PortalServer portal;
	/**
	 * The listener fills this with four entries in order, looper, json, message and code, and the
	 * tests index it by that order.
	 */
	private final List<Object> got = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		portal = PortalServer.open();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	private void request(String url, Map<String, String> params) throws Exception {
		// Context is passed as null because httpRequest never uses it.
		HttpUtil.httpRequest(null, url, params, (json, message, code) -> {
			got.add(Looper.myLooper());
			got.add(json);
			got.add(message);
			got.add(code);
		});
		// Polls until the listener has run.
		Waits.until(() -> !got.isEmpty());
	}

	@Test
	public void replyReachesListenerOnMainThreadWithMessageThenCode() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "cqbys.user.login");
		params.put("loginname", "company01");
		// The password goes as MD5 hex rather than plain text.
		params.put("password", MD5Util.md5("654321"));
		request("http://api.edu-portal.example/service", params);
		assertSame(Looper.getMainLooper(), got.get(0));
		// The reply's loginresult object carries usertype, which here is "2".
		assertEquals("2", ((JSONObject) got.get(1)).getJSONObject("loginresult").getString("usertype"));
		assertEquals("登录成功", got.get(2));
		assertEquals("1", got.get(3));
	}

	@Test
	public void failedRequestGivesNullJson() throws Exception {
		// The request to an unknown path fails, so the listener gets null JSON and a null code.
		request("http://api.edu-portal.example/missing", new HashMap<String, String>());
		assertNull(got.get(1));
		assertNull(got.get(3));
	}
}
