/*
 * Read-only logged-in user record holding a token string, a user type and a user id, each exposed
 * by a getter.
 */
package com.obvalin.cqbys.model;

/**
 * 登录用户
 */
public class UserInfo {
	private String tokens;
	private String usertype;// 1 学生, 2 企业
	private String uid;

	public String getTokens() {
		return tokens;
	}
	public String getUsertype() {
		return usertype;
	}
	public String getUid() {
		return uid;
	}
}
