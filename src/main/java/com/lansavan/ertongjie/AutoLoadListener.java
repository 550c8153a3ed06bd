/*
 * Fires a load-more callback when an AbsListView comes to rest with its final item on screen. Only
 * onScrollStateChanged does work: it compares the last visible position and the last child's
 * on-screen Y with two stored fields, calls the callback, and then clears both fields.
 */
package com.lansavan.ertongjie;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class AutoLoadListener implements OnScrollListener {
	/**
	 * 第一次拖至最底部的条目
	 */
	private int lastVisiblePosition=0;
	/**
	 * 第一次拖至最底部的条目Y轴的位置
	 */
	private int lastVisiblePositionY=0;
	
	/**
	 * Supplied by the caller; execute is called at most once per idle scroll event.
	 */
	public interface AutoLoadCallBack {
		public void execute();
	}

	private AutoLoadCallBack mCallback;

	public AutoLoadListener(AutoLoadCallBack callback) {
		mCallback = callback;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){//滚动状态为静止状态
			// Goes on only when the final adapter item is visible; with a count of 20, that needs
			// position 19.
			if(view.getLastVisiblePosition() == view.getCount()-1){
				View v=view.getChildAt(view.getChildCount()-1);//获取最后一个条目
				int[]location=new int[2];
				// Fills location with the child's screen x and y in pixels; only y takes part in
				// the checks below.
				v.getLocationOnScreen(location);
				int x=location[0];
				int y=location[1];
				Log.i("x"+x, "y"+y);
				if(view.getLastVisiblePosition()!=lastVisiblePosition&&lastVisiblePositionY!=y){//条目和Y轴位置都与记录的不同：记录当前位置并翻页
					Log.i("\u7b2c\u4e00\u6b21\u62d6\u81f3\u5e95\u90e8     \u5df2\u7ecf\u62d6\u52a8\u81f3\u5e95\u90e8\uff0c\u518d\u6b21\u62d6\u52a8\u5373\u53ef\u7ffb\u9875", "\u7b2c\u4e00\u6b21\u5e95\u90e8");
					lastVisiblePosition= view.getLastVisiblePosition();
					lastVisiblePositionY=y;
					mCallback.execute();
				}else if(view.getLastVisiblePosition()==lastVisiblePosition&&lastVisiblePositionY==y){//条目和Y轴位置都与记录的相同：翻页
					Log.i("\u7b2c\u4e8c\u6b21\u5e95\u90e8", "\u7b2c\u4e8c\u6b21\u5e95\u90e8");
					mCallback.execute();
				}
			}
			// Clears both fields at the end of every idle event, even right after they are
			// recorded above.
			lastVisiblePosition=0;
			lastVisiblePositionY=0;
		}
	}
}
