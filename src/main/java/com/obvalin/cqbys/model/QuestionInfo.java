/*
 * Read-only record for one security question, exposing its key and value through getters.
 */
package com.obvalin.cqbys.model;

/**
 * 密保问题
 */
public class QuestionInfo {
	private String key;// 问题
	private String value;// 问题编号

	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
}
