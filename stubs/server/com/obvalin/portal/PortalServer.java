/*
 * 门户接口服务器的替身(stubs/):真实的门户服务器无法取得。它在本进程内按门户接口的协议应答,
 * 用户、密保问题、推送消息和广告图是 stubs/server-data/portal/ 里它自己的少量数据。
 * 应用的域名写死在代码里,open() 把 JVM 的 http.proxyHost/http.proxyPort 指到这里,http:// 请求都到这里(excuteJson 的文本方式除外,见 README)。
 */
package com.obvalin.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PortalServer extends NanoHTTPD {

	private static final Pattern PART_NAME = Pattern.compile("; name=\"([^\"]*)\"");

	/** 用户、问题、消息、图片,每次启动重新读入 **/
	private final JsonObject data;
	/** 登录发放的 token -> uid **/
	private final Map<String, String> tokens = new HashMap<String, String>();

	private PortalServer() throws IOException {
		super("127.0.0.1", 0);
		InputStream in = PortalServer.class.getResourceAsStream("/portal/data.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		start(SOCKET_READ_TIMEOUT, true);
	}

	/**
	 * 启动替身,并让本 JVM 的 http 请求都经由它
	 */
	public static PortalServer open() throws IOException {
		PortalServer portal = new PortalServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(portal.getListeningPort()));
		return portal;
	}

	@Override
	public void stop() {
		super.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			// 经代理来的请求行是完整网址,"http://203.0.113.1" 这样没有路径的算作 "/"
			String path = URI.create(session.getUri()).getPath();
			path = path == null || path.isEmpty() ? "/" : path;
			if (path.startsWith("/images/")) {
				InputStream in = PortalServer.class.getResourceAsStream("/portal/" + path.substring(8));
				if (in == null) {
					return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
				}
				byte[] image = in.readAllBytes();
				in.close();
				return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(image), image.length);
			}
			String length = session.getHeaders().get("content-length");
			byte[] body = session.getInputStream().readNBytes(length == null ? 0 : Integer.parseInt(length));
			String type = session.getHeaders().get("content-type");
			Map<String, String> fields = new HashMap<String, String>();
			if (type != null && type.startsWith("multipart/form-data")) {
				for (Map.Entry<String, byte[]> part : parseMultipart(body, type).entrySet()) {
					fields.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
				}
			} else {
				fields = parseForm(new String(body, StandardCharsets.UTF_8));
			}
			JsonObject answer;
			if ("/service".equals(path)) {
				answer = service(fields, session.getHeaders().get("host"));
			} else if ("/".equals(path) && fields.containsKey("json")) {
				answer = envelope(fields.get("json"));
			} else {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
			}
			return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", answer.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "");
		}
	}

	/** 门户接口,按 method 分派 **/
	private synchronized JsonObject service(Map<String, String> fields, String host) {
		String method = fields.get("method");
		if ("cqbys.user.login".equals(method)) {
			JsonObject user = findUser(fields.get("loginname"));
			if (user == null || !user.get("password").getAsString().equals(fields.get("password"))) {
				return result("0", "用户名或密码错误");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, user.get("uid").getAsString());
			JsonObject login = new JsonObject();
			login.addProperty("tokens", token);
			login.add("usertype", user.get("usertype"));
			login.add("uid", user.get("uid"));
			JsonObject answer = result("1", "登录成功");
			answer.add("loginresult", login);
			return answer;
		}
		if ("cqbys.user.secquest".equals(method)) {
			JsonObject models = new JsonObject();
			models.add("keyvaluemodel", data.get("questions"));
			JsonObject answer = result("1", "");
			answer.add("keyvaluemodels", models);
			return answer;
		}
		if ("cqbys.user.forgetpwd".equals(method)) {
			JsonObject user = findUser(fields.get("LoginName"));
			if (user == null) {
				return result("0", "用户不存在");
			}
			if (!user.get("question").getAsString().equals(fields.get("SecQuest"))
					|| !user.get("answer").getAsString().equals(fields.get("SecAnsr"))) {
				return result("0", "密保问题或答案错误");
			}
			user.addProperty("password", fields.get("Passwd"));
			return result("1", "密码已重置");
		}
		if ("cqbys.notification.get".equals(method)) {
			String uid = fields.get("uid");
			if (uid == null || !uid.equals(tokens.get(fields.get("Tokens")))) {
				return result("0", "登录已失效");
			}
			// 每条消息只发一次
			JsonArray list = new JsonArray();
			for (JsonElement item : data.getAsJsonArray("notifications")) {
				JsonObject notification = item.getAsJsonObject();
				if (uid.equals(notification.get("uid").getAsString()) && !notification.has("sent")) {
					notification.addProperty("sent", true);
					JsonObject one = notification.deepCopy();
					one.remove("uid");
					one.remove("sent");
					list.add(one);
				}
			}
			JsonObject results = new JsonObject();
			results.add("notificationresult", list);
			JsonObject answer = result("1", "");
			answer.add("notificationresults", results);
			return answer;
		}
		if ("cqbys.image.get".equals(method)) {
			JsonArray list = new JsonArray();
			for (JsonElement item : data.getAsJsonArray("images")) {
				JsonObject image = item.getAsJsonObject();
				JsonObject one = new JsonObject();
				one.add("id", image.get("id"));
				one.addProperty("image", "http://" + host + "/images/" + image.get("file").getAsString());
				one.add("expiretime", image.get("expiretime"));
				list.add(one);
			}
			JsonObject images = new JsonObject();
			images.add("image", list);
			JsonObject answer = result("1", "");
			answer.add("images", images);
			return answer;
		}
		return result("0", "未知接口");
	}

	/** 框架加密报文的密钥,与客户端 TripleDESUtil 相同 **/
	private static final String SEC_KEY = "obvalin-mobileframe-3des";

	/** 框架的报文({mobileReqHeader, mobileReqBody}),按收到的请求头应答 **/
	private static JsonObject envelope(String json) {
		JsonObject answer = new JsonObject();
		if (json.startsWith("sec-")) {
			// 加密报文:Base64 解码后用与客户端相同的密钥 3DES 解密
			try {
				Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SEC_KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
				json = new String(cipher.doFinal(Base64.getDecoder().decode(json.substring(4))), StandardCharsets.UTF_8);
			} catch (Exception e) {
				answer.add("mobileRespHeader", result("0", "加密报文无法解析"));
				return answer;
			}
		}
		JsonObject header = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("mobileReqHeader");
		JsonObject respHeader = header == null ? new JsonObject() : header.deepCopy();
		respHeader.addProperty("code", "1");
		respHeader.addProperty("message", "");
		answer.add("mobileRespHeader", respHeader);
		answer.add("mobileRespBody", new JsonObject());
		return answer;
	}

	private JsonObject findUser(String loginName) {
		for (JsonElement item : data.getAsJsonArray("users")) {
			if (item.getAsJsonObject().get("loginname").getAsString().equals(loginName)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject result(String code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("message", message);
		return answer;
	}

	/**
	 * 解析表单(application/x-www-form-urlencoded)
	 */
	public static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return fields;
	}

	/**
	 * 解析 multipart/form-data,返回每一部分的名字和内容
	 */
	public static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		// ISO-8859-1 一字节一字符,文件内容不变
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String chunk : text.split(Pattern.quote(boundary))) {
			int head = chunk.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(head < 0 ? "" : chunk.substring(0, head));
			if (name.find() && chunk.endsWith("\r\n")) {
				parts.put(name.group(1), chunk.substring(head + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}
}
