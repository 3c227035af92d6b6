/*
 * A ViewPager whose swiping can be turned off. While paging is disabled, both touch handlers
 * return false, so the pager neither intercepts nor consumes touches and its child views still
 * receive them.
 */
package com.velrara.shiftschedule.editor;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	
	private static final String TAG = "CustomViewPager";
	/**
	 * Starts as true, so the pager behaves like a normal ViewPager until setPagingEnabled(false)
	 * is called.
	 */
	private boolean isPagingEnabled = true;
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isPagingEnabled ? super.onTouchEvent(event) : false;

	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isPagingEnabled ? super.onInterceptTouchEvent(event) : false;
	}
	
	public void setPagingEnabled(boolean isPagingEnabled) {
		this.isPagingEnabled = isPagingEnabled;
	}
}
