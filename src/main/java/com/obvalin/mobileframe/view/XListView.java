/*
 * A ListView with a pull-down header that triggers refresh and a footer that triggers load-more,
 * either by pulling up or by tapping it. onTouchEvent turns finger movement, divided by 1.8, into
 * header height or footer bottom margin. On release it decides whether to start either action.
 * Refresh and load-more each set a busy flag when they start, and only stopRefresh and
 * stopLoadMore clear it. The owner must call these after its listener's work finishes, or later
 * tap or pull attempts do nothing. The listener may be null.
 */
package com.obvalin.mobileframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.mobileframe.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView
 */
public class XListView extends ListView {

	/** 拉出的距离是手指移动距离的1/1.8 **/
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过此距离(px)松开即加载更多 **/
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no touch has been seen since the last release; the first event seeds it, so a MOVE
	 * without a DOWN gives a zero delta.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 下拉头
	/** 下拉头露出的部分,ListView 不认 0 高度的表头,所以改它的高度 **/
	private View mHeaderContainer;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Declared height of the header content; it is both the refresh threshold and the height kept
	 * while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHint;
	/**
	 * Off by default, so bottom pulls are ignored until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		View headerView = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		// The container, not the content, is resized, so the visible header can shrink to 0 while
		// the content keeps its declared size.
		mHeaderContainer = (View) mHeaderContent.getParent();
		mHeaderArrow = headerView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = headerView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// Read from layout params before layout, so the layout must give a fixed size; a wrap or
		// match value would be negative.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// Not selectable and carries no data, but it still counts as one adapter item.
		addHeaderView(headerView, null, false);

		View footerView = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = footerView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// Tap path to load-more; startLoadMore ignores the tap while a load is already running.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	/**
	 * 开启或关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 开启或关闭加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling or disabling resets the footer to idle, even if a load was in progress.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterProgressBar.setVisibility(View.INVISIBLE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 结束刷新,显示刷新时间
	 */
	public void stopRefresh(String time) {
		// Collapses the header only while a refresh is running; the time text is updated either
		// way.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Collapses at once, with no animation.
			setHeaderHeight(0);
			mHeaderArrow.setRotation(0);
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
		mHeaderTime.setText(time);
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		// Calling this when no load is running has no effect.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Clamped at 0, so pushing up past closed never gives a negative height, which layout
		// params would read as wrap or match.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Adds the scaled move to the current height. For example, with a header height of 60 and
		// a 90 px finger move, the delta is 50 and the height 50, so it is not ready. Another 90
		// px gives 100, which is over 60, so the arrow turns to 180 and the hint switches to
		// ready.
		int height = getHeaderHeight() + (int) delta;
		setHeaderHeight(height);
		// During a refresh the arrow and hint are left alone, because the progress bar is shown
		// instead.
		if (!mPullRefreshing) {
			// 拉过下拉头的高度,松开即刷新
			boolean ready = height > mHeaderHeight;
			mHeaderArrow.setRotation(ready ? 180 : 0);
			mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		}
		// Keeps the list at its top so that the growing header stays in view.
		setSelection(0);
	}

	private void startRefresh() {
		// The flag, header and progress bar are set before the listener is called, so the listener
		// may call stopRefresh right away.
		mPullRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		mHeaderArrow.setVisibility(View.INVISIBLE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private int getFooterMargin() {
		// The footer's pull distance is stored as the content's bottom margin; the cast requires
		// its parent to be a LinearLayout.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		// For example, a 108 px upward finger move adds 60 to the margin, past the threshold of
		// 50, so the hint switches to ready.
		int margin = getFooterMargin() + (int) delta;
		setFooterMargin(margin);
		if (!mPullLoading) {
			mFooterHint.setText(margin > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		// Blocks a second load while one runs, whether it comes from a tap or a pull.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.INVISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// After a release mLastY is -1, so seeding it here stops a leading MOVE from jumping by
		// the whole screen Y.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Uses raw screen Y so list scrolling does not distort the delta; a positive value
			// means the finger moved down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes priority. At the top, downward moves grow it, and once it is open
			// any move, including upward, resizes it, so the user can push it closed. Otherwise,
			// at the last item, upward moves or an already-open footer adjust the footer margin,
			// with the sign flipped so that pulling up grows it.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// 在底部上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every other action, including UP and CANCEL, is handled as a release.
		default:
			// 松开
			mLastY = -1;
			// Refresh starts only if the header was pulled past its full height; otherwise it
			// returns to full height during a refresh, or to 0.
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
				startRefresh();
			} else {
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			// Load-more needs a scaled footer pull over 50; the margin is reset to 0 whatever
			// happens.
			if (mEnablePullLoad && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			setFooterMargin(0);
			break;
		}
		// The event is always passed on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
