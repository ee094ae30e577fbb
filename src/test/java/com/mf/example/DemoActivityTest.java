/*
 * Robolectric tests for the demo screen's XListView that check the row count, header and footer
 * items, the request made during startup, pull-to-refresh thresholds and footer-tap loading. Each
 * test opens the portal server first, stops it afterwards, and builds a fresh activity whose list
 * is found by its id. Touches are fed straight into onTouchEvent as synthetic MotionEvents, so the
 * pull logic runs without real scrolling.
 */
package com.mf.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AbstractAjaxCallback;
import com.obvalin.cqbys.Waits;
import com.obvalin.mobileframe.R;
import com.obvalin.mobileframe.view.XListView;
import com.obvalin.portal.PortalServer;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 示例界面和 XListView;示例请求的地址经代理到门户替身
 */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

	private PortalServer portal;
	private DemoActivity activity;
	private XListView list;

	@Before
	public void setUp() throws Exception {
		// Opened before the activity is built, because the test expects a request from the
		// activity to finish.
		portal = PortalServer.open();
		activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		list = (XListView) activity.findViewById(R.id.listview);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/**
	 * Reads AQuery's static fetch executor by reflection; a completed task count above 0 shows
	 * that a request finished, and a null executor counts as 0.
	 */
	private static long finishedRequests() {
		ThreadPoolExecutor exe = ReflectionHelpers.getStaticField(AbstractAjaxCallback.class, "fetchExe");
		return exe == null ? 0 : exe.getCompletedTaskCount();
	}

	private void touch(int action, float y) {
		// X is fixed at 10 and only Y matters, since the list reads raw Y, which equals y for an
		// event obtained this way.
		list.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void showsElevenRowsAndItsRequestIsAnswered() throws Exception {
		// 列表还有下拉头和底部两项
		assertEquals(13, list.getAdapter().getCount());
		// Index 1 is the first data row because index 0 is the header.
		assertEquals("aaaaaaaaaaaaa", list.getAdapter().getItem(1));
		// Waits for the background fetch, then idles the main looper so its callback runs before
		// toasts are checked.
		Waits.until(() -> finishedRequests() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		// 请求失败时会提示"网络连接失败"
		assertNull(ShadowToast.getTextOfLatestToast(), ShadowToast.getLatestToast());
	}

	@Test
	public void pullDownPastHeaderRefreshesAndShowsTime() {
		// 下拉头平时不露出
		assertEquals(0, list.getChildAt(0).getHeight());
		// Trace: DOWN at 10, then MOVE to 100 adds (int)(90/1.8) = 50, and MOVE to 300 adds
		// (int)(200/1.8) = 111. The total is 161, which the assertion below requires to pass the
		// header height.
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 100);
		touch(MotionEvent.ACTION_MOVE, 300);
		TextView hint = (TextView) activity.findViewById(R.id.xlistview_header_hint_textview);
		assertEquals("松开刷新数据", hint.getText().toString());
		// Release at the same Y starts the refresh. The toast and the time text show the listener
		// ran and called stopRefresh, which returned the hint to normal.
		touch(MotionEvent.ACTION_UP, 300);
		assertEquals("下拉刷新", ShadowToast.getTextOfLatestToast());
		assertEquals("11:30", ((TextView) activity.findViewById(R.id.xlistview_header_time)).getText().toString());
		assertEquals("下拉刷新", hint.getText().toString());
	}

	@Test
	public void shortPullDoesNotRefresh() {
		// 50 px of finger travel becomes 27 px of header, under the full height, so release
		// collapses it without calling the listener.
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 60);
		touch(MotionEvent.ACTION_UP, 60);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void footerShowsOnlyWithLoadMoreAndTapLoadsMore() {
		View footer = activity.findViewById(R.id.xlistview_footer_content);
		// Load-more is off at start, so the footer content is hidden.
		assertEquals(View.GONE, footer.getVisibility());
		list.setPullLoadEnable(true);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// A tap goes straight to startLoadMore; the toast shows the listener was called.
		footer.performClick();
		assertEquals("加载更多", ShadowToast.getTextOfLatestToast());

		// Disabling refresh hides only the header content and leaves it INVISIBLE rather than
		// GONE.
		list.setPullRefreshEnable(false);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.xlistview_header_content).getVisibility());
	}
}
