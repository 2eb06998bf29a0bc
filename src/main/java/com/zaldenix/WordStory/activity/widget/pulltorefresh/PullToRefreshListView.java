/*
 * ListView with a pull-to-refresh header, run by a four-state machine. onTouchEvent records where
 * a drag began at the top of the list and grows the header's top padding by half the drag
 * distance. It switches between the pull and release labels by comparing that distance with
 * mReleaseDistance. Lifting the finger in the release state, or tapping the header, calls
 * startRefresh, which fires the listener. The header stays in REFRESHING, ignoring drags and taps,
 * until onRefreshComplete resets it. Every touch is still passed to ListView, so normal scrolling
 * keeps working.
 */
package com.zaldenix.WordStory.activity.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldenix.WordStory.R;

/**
 * 下拉刷新列表：第一行固定是刷新头（所以列表项的 position 比数据下标大 1）。
 * 在顶部下拉后松开，或点击刷新头，都会调用 OnRefreshListener.onRefresh()，
 * 数据加载完后调用 onRefreshComplete() 恢复刷新头。
 */
public class PullToRefreshListView extends ListView {
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private OnRefreshListener mOnRefreshListener;

	private View mRefreshView;
	private TextView mRefreshViewText;
	private ImageView mRefreshViewImage;
	private ProgressBar mRefreshViewProgress;
	private int mRefreshOriginalTopPadding;

	private int mRefreshState = TAP_TO_REFRESH;
	private float mDownY = -1;// 在顶部按下时的纵坐标，-1 表示没有在下拉
	private int mReleaseDistance;// 下拉超过这个距离松开才刷新

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Converts 60 dp to pixels, for example 120 px at density 2.0.
		mReleaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mRefreshView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, this, false);
		mRefreshViewText = (TextView) mRefreshView
				.findViewById(R.id.pull_to_refresh_text);
		mRefreshViewImage = (ImageView) mRefreshView
				.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshView
				.findViewById(R.id.pull_to_refresh_progress);
		// The layout's own top padding is the rest position that each reset and refresh returns
		// to.
		mRefreshOriginalTopPadding = mRefreshView.getPaddingTop();
		mRefreshView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mRefreshState != REFRESHING) {
					startRefresh();
				}
			}
		});
		// 刷新头不可选中，点它不会触发 OnItemClickListener
		addHeaderView(mRefreshView, null, false);
		resetHeader();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * 刷新结束，刷新头回到“点击刷新”。
	 */
	public void onRefreshComplete() {
		resetHeader();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press below the top is marked -1, so it cannot pull unless the list reaches the
			// top later in the same gesture.
			mDownY = isAtTop() ? y : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshState == REFRESHING) {
				break;
			}
			// A gesture that began mid-list starts pulling once it scrolls up to the top, measured
			// from that point.
			if (mDownY < 0 && isAtTop()) {
				mDownY = y;
			}
			if (mDownY >= 0) {
				int distance = (int) (y - mDownY);
				if (distance > 0) {
					// The header moves half as far as the finger: a 200 px drag adds 100 px, and
					// against a 120 px release distance it shows the release label. Moving back
					// above the start point leaves the padding and state unchanged.
					setHeaderTopPadding(mRefreshOriginalTopPadding + distance / 2);
					setHeaderState(distance > mReleaseDistance ? RELEASE_TO_REFRESH
							: PULL_TO_REFRESH);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			// A cancelled gesture never refreshes, even in the release state; it only resets the
			// header.
			if (mRefreshState == RELEASE_TO_REFRESH
					&& event.getAction() == MotionEvent.ACTION_UP) {
				startRefresh();
			} else if (mRefreshState != REFRESHING) {
				resetHeader();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private boolean isAtTop() {
		// The first visible row is always the header; this is true when its top is not scrolled
		// above the list padding. An empty list counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void startRefresh() {
		setHeaderTopPadding(mRefreshOriginalTopPadding);
		setHeaderState(REFRESHING);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	private void resetHeader() {
		setHeaderTopPadding(mRefreshOriginalTopPadding);
		setHeaderState(TAP_TO_REFRESH);
	}

	private void setHeaderTopPadding(int top) {
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(), top,
				mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
	}

	private void setHeaderState(int state) {
		// Repeating the same state returns early, so labels are not reset on every move event.
		// TAP_TO_REFRESH is exempt, so the resetHeader call from init still sets the label even
		// though mRefreshState already starts in that state.
		if (state == mRefreshState && state != TAP_TO_REFRESH) {
			return;
		}
		mRefreshState = state;
		switch (state) {
		case TAP_TO_REFRESH:
			mRefreshViewText.setText(R.string.pull_to_refresh_tap_label);
			break;
		case PULL_TO_REFRESH:
			mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			mRefreshViewText.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		}
		// The arrow is turned 180 degrees only in the release state.
		mRefreshViewImage.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		mRefreshViewImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mRefreshViewProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
	}

	/**
	 * 刷新回调
	 */
	public static interface OnRefreshListener {
		public void onRefresh();
	}
}
