/*
 * AQuery subclass bound to an Activity that adds nothing beyond the base constructor.
 */
package com.obvalin.mobileframe.util;

import android.app.Activity;

import com.androidquery.AQuery;

/**
 * 绑定Activity的AQuery
 */
public class AQueryUtil extends AQuery {

	public AQueryUtil(Activity act) {
		super(act);
	}
}
