/*
 * Wraps ViewPager so that, while locked, it neither handles nor intercepts touch events.
 */
package com.garrinix.carbon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Lockable ViewPager; while locked it ignores touch events.
 */
public class CarbonLockableViewPager extends ViewPager {

  private boolean isLocked;

  public CarbonLockableViewPager(Context context) {
    super(context);
  }

  public CarbonLockableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setLocked(boolean isLocked) {
    this.isLocked = isLocked;
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    // When locked, this returns false without calling super, so the pager does not consume the
    // event.
    return !isLocked && super.onTouchEvent(ev);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    // When locked, the pager never intercepts, so swipes reach the child views instead of paging.
    return !isLocked && super.onInterceptTouchEvent(ev);
  }
}
