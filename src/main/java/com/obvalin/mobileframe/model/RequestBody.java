package com.obvalin.mobileframe.model;

/**
 * 请求体基类,各接口的请求参数都继承此类
 */
public class RequestBody {
}
