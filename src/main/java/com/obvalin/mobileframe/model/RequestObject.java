/*
 * Pairs the shared request header with a per-call body in one message object.
 */
package com.obvalin.mobileframe.model;

/**
 * 请求报文,由HttpRequest填充后用Gson转为json
 */
public class RequestObject {
	public RequestHeader mobileReqHeader;
	public RequestBody mobileReqBody;
}
