/*
 * Wraps an ad view, expected as the first child, in a FrameLayout and forwards the host's resume,
 * pause and destroy calls to it. While attached to a window, or after resume, the layout is
 * registered with a ViewVisibilityObserver as both the watched view and the VisibilityObservable.
 * The registration is removed on detach and on destroy. An ad type is read from XML attributes
 * when they are given.
 */
package com.garrinix.carbon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;

import com.garrinix.carbon.R;
import com.garrinix.carbon.seamless.utils.ViewVisibilityObserver;
import com.garrinix.carbon.seamless.utils.VisibilityObservable;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class CarbonAdView extends FrameLayout implements VisibilityObservable {

  /**
   * These are the adType values; MMA is the default only when the view is inflated from XML.
   */
  public static final int MRE = 0;
  public static final int MMA = 1;

  private ViewVisibilityObserver observer;
  /**
   * This flag is read and written only through the VisibilityObservable methods; nothing else in
   * this class changes it.
   */
  private boolean visibilityObserved;

  private int adType;

  public CarbonAdView(Context context) {
    this(context, null);
  }

  public CarbonAdView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // The observer is created before the attrs check, so it exists for both constructors.
    observer = ViewVisibilityObserver.newInstance(new ViewVisibilityObserver.ViewVisibilityObservedListener());
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
    // When the view is built in code, adType stays at its field default of 0, which is MRE, unlike
    // the XML default of MMA.
    if (attrs == null) return;

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CarbonAdView, 0, 0);
    adType = a.getInt(R.styleable.CarbonAdView_adType, MMA);
    a.recycle();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (observer != null) observer.observe(this, this);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (observer != null) observer.remove(this);
  }

  /**
   * Only the first child is checked; with no children, or a child of another type, this returns
   * null.
   */
  public AdManagerAdView getAdView() {
    View childView = getChildAt(0);
    if (childView instanceof AdManagerAdView) {
      return (AdManagerAdView) childView;
    } else {
      return null;
    }
  }

  public int getAdType() {
    return adType;
  }

  @CallSuper public void resume() {
    if (getAdView() != null) getAdView().resume();
    // Registering again here restores observation after detach or destroy removed it; pause leaves
    // the registration in place.
    if (observer != null) observer.observe(this, this);
  }

  @CallSuper public void pause() {
    if (getAdView() != null) getAdView().pause();
  }

  @CallSuper public void destroy() {
    if (observer != null) observer.remove(this);
    if (getAdView() != null) getAdView().destroy();
  }

  @Override public boolean isVisibilityObserved() {
    return visibilityObserved;
  }

  @Override public void setVisibilityObserved(boolean observed) {
    visibilityObserved = observed;
  }
}
