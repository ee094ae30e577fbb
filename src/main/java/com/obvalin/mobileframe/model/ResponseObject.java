/*
 * Reply message split into a header and a body, each a loose key-to-value map.
 */
package com.obvalin.mobileframe.model;

import java.util.Map;

/**
 * 返回报文
 */
public class ResponseObject {
	public Map<String, Object> mobileRespHeader;
	public Map<String, Object> mobileRespBody;
}
