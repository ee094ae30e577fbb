/*
 * Keeps the current user in one static field shared across the app.
 */
package com.obvalin.cqbys.common;

import com.obvalin.cqbys.model.UserInfo;

public class AppCommon {
	
	public static UserInfo userInfo;
}
