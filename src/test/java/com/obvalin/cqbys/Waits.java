/*
 * Polls a condition while draining the main looper, so callbacks that background network threads
 * post to the main thread run between checks. until checks every 20 ms and throws an
 * AssertionError after ten seconds of wall time. pass moves the main looper's clock forward in 100
 * ms steps, each matched by a real sleep.
 */
package com.obvalin.cqbys;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * 等待子线程的网络结果:边等边执行主线程的消息
 */
public class Waits {

	public static void until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("超时");
	}

	/** 像真机一样过去 millis 毫秒:主线程的时钟和实际时间一起走 **/
	public static void pass(long millis) throws Exception {
		// Durations that are not a multiple of 100 round up: 250 runs three steps, so 300 ms pass.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
