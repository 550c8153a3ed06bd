/*
 * Stand-in for the com.stay.pull.lib pull-to-refresh library, which no registry serves:
 * a LinearLayout around the view that the subclass creates. A drag past a threshold at the
 * top or bottom edge of that view calls the listener once, until onRefreshComplete().
 */
package com.stay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_THRESHOLD_DP = 60;

	private final T refreshableView;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && onRefreshListener != null) {
			float pulled = event.getY() - startY;
			float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
			if (pulled > threshold && !refreshableView.canScrollVertically(-1)
					|| pulled < -threshold && !refreshableView.canScrollVertically(1)) {
				refreshing = true;
				onRefreshListener.onRefresh();
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
