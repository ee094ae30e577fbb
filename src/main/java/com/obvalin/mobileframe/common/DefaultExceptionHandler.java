/*
 * Prints the throwable's full stack trace to standard error, then ends the whole process with exit
 * status 10, so the failing thread never continues.
 */
package com.obvalin.mobileframe.common;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * UncaughtExceptionHandler去捕获系统进程中未捕获的异常
 *
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context myContext;

	public DefaultExceptionHandler(Context context) {
		myContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		// Output to stderr
		System.err.println(result);
		System.exit(10);
	}
}
