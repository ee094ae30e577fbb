package com.mf.example;

import com.obvalin.mobileframe.model.RequestBody;

/**
 * 示例请求体
 */
public class TestObject extends RequestBody {
}
