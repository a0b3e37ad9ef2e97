/*
 * Shows one of four state views (loading, error, empty, content) inside a FrameLayout and hides
 * the others. On the first changed layout, or on the first setState, it scans children for String
 * tags matching a State tag. If no child is tagged as content, the first child is used for
 * content. Each state still missing a view gets one inflated from its default layout id, and the
 * four views are stored in State-ordinal order. setState then shows the view at the state's
 * ordinal, attaching an inflated view the first time it is shown. Icon, text and retry subviews of
 * the error and empty views are found by tag for text, tint and retry handling.
 */
package com.garrinix.carbon.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.garrinix.carbon.utils.ResourceUtils;

public class CarbonMultiStateFrameLayout extends FrameLayout implements CarbonMultiStateView {

  /**
   * Each ViewInfo pairs a state view with whether it is already a child of this layout.
   */
  private ViewInfo contentViewInfo;
  private ViewInfo loadingViewInfo;
  private ViewInfo errorViewInfo;
  private ViewInfo emptyViewInfo;
  private View errorIcon;
  private TextView errorTextView;
  private View errorRetryView;
  /**
   * These layout ids are used only for states with no tagged child. They must be set before
   * findViews runs, because it runs once.
   */
  private int loadingViewResId;
  private int errorViewResId;
  private int emptyViewResId;
  private View emptyIcon;
  private TextView emptyTextView;

  private CarbonMultiStateView.RetryListener listener;
  /**
   * Indices must equal State ordinals: 0 loading, 1 error, 2 empty, 3 content.
   */
  private ViewInfo[] stateViewsInfo;
  private CarbonMultiStateView.State currentState;

  public CarbonMultiStateFrameLayout(Context context) {
    this(context, null);
  }

  public CarbonMultiStateFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Edit mode is skipped, so layout previews show the children as declared.
    if (changed && !isInEditMode()) {
      findViews();
      // Reapplies a state set before the first layout; while the state is null, the views keep the
      // visibility that findViews gave them.
      setViewsVisibility(getState());
      setRetryViewClickListener();
    }
  }

  @Override protected void onDetachedFromWindow() {
    // The listener is dropped on detach, so it must be set again if the view is reattached.
    listener = null;
    super.onDetachedFromWindow();
  }

  private void findViews() {
    // The lookup runs only once; later layouts reuse the stored views.
    if (stateViewsInfo != null && stateViewsInfo.length != 0) return;

    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      Object tag = child.getTag();

      // Children without a String tag, or with a tag matching no State, keep their own visibility
      // and are not managed.
      if (!(tag instanceof String)) continue;

      String tagString = (String) tag;
      CarbonMultiStateView.State state = CarbonMultiStateView.State.fromTag(tagString);

      if (state == null) continue;

      // If two children share a state tag, the later child replaces the earlier one.
      setViewForState(state, child);
    }

    // Fallback content is the first child; with no children, getChildAt returns null and the
    // content entry holds a null view.
    if (contentViewInfo == null) contentViewInfo = new ViewInfo(getChildAt(0), true);

    setDefaultViews(getContext());

    stateViewsInfo =
        new ViewInfo[] { loadingViewInfo, errorViewInfo, emptyViewInfo, contentViewInfo };
  }

  private void setViewForState(CarbonMultiStateView.State state, View view) {
    switch (state) {
      case LOADING:
        setLoadingView(view, true);
        break;
      case ERROR:
        setErrorView(view, true);
        break;
      case EMPTY:
        setEmptyView(view, true);
        break;
      case CONTENT:
        contentViewInfo = new ViewInfo(view, true);
        break;
    }
  }

  private void setLoadingView(View loadingView, boolean added) {
    // Views are hidden as soon as they are registered; added is true for existing children and
    // false for inflated defaults.
    loadingViewInfo = new ViewInfo(loadingView, added);
    loadingViewInfo.getView()
        .setVisibility(GONE);
  }

  private void setErrorView(View errorView, boolean added) {
    errorViewInfo = new ViewInfo(errorView, added);
    // findViewWithTag returns null when no subview carries the tag, so the text, tint and retry
    // setters check for null or do nothing.
    errorIcon = errorViewInfo.getView()
        .findViewWithTag(CarbonMultiStateView.TAG_ERROR_ICON);
    errorTextView = errorViewInfo.getView()
        .findViewWithTag(CarbonMultiStateView.TAG_ERROR_TEXT);
    errorRetryView = errorViewInfo.getView()
        .findViewWithTag(CarbonMultiStateView.TAG_ERROR_RETRY);
    errorViewInfo.getView()
        .setVisibility(GONE);
  }

  private void setEmptyView(View emptyView, boolean added) {
    emptyViewInfo = new ViewInfo(emptyView, added);
    emptyIcon = emptyViewInfo.getView()
        .findViewWithTag(CarbonMultiStateView.TAG_EMPTY_ICON);
    emptyTextView = emptyViewInfo.getView()
        .findViewWithTag(CarbonMultiStateView.TAG_EMPTY_TEXT);
    emptyViewInfo.getView()
        .setVisibility(GONE);
  }

  @SuppressWarnings("resource")
  private void setDefaultViews(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);

    // Views inflated here are not attached yet; setViewsVisibility adds each one the first time
    // its state is shown.
    if (loadingViewInfo == null) {
      View loadingView = inflateView(inflater, loadingViewResId);
      setLoadingView(loadingView, false);
    }

    if (errorViewInfo == null) {
      View errorView = inflateView(inflater, errorViewResId);
      setErrorView(errorView, false);
    }

    if (emptyViewInfo == null) {
      View emptyView = inflateView(inflater, emptyViewResId);
      setEmptyView(emptyView, false);
    }
  }

  private View inflateView(LayoutInflater inflater, int resId) {
    // Passing this with attachToRoot false gives the inflated view layout params from this parent
    // without adding it.
    return inflater.inflate(resId, this, false);
  }

  private void setRetryViewClickListener() {
    if (errorRetryView == null) return;

    // The click checks listener at click time, so a listener set after layout still receives
    // retries.
    errorRetryView.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) listener.onRetry();
      }
    });
  }

  @Override public void setRetryListener(CarbonMultiStateView.RetryListener listener) {
    this.listener = listener;
  }

  @Override public CarbonMultiStateView.State getState() {
    return currentState;
  }

  @Override public void setState(CarbonMultiStateView.State state) {
    // Repeating the current state returns here, so visibility is not reapplied.
    if (state == currentState) return;
    currentState = state;
    setViewsVisibility(currentState);
  }

  private void setViewsVisibility(CarbonMultiStateView.State state) {
    if (state == null) return;

    // Covers setState before the first layout by running the lookup early.
    if (stateViewsInfo == null || stateViewsInfo.length == 0) findViews();

    final int viewsCount = this.stateViewsInfo.length;
    for (int i = 0; i < viewsCount; i++) {
      ViewInfo viewInfo = stateViewsInfo[i];
      // A null entry or view ends the loop, so later entries keep their current visibility.
      if (viewInfo == null) return;
      View view = viewInfo.getView();
      if (view == null) return;

      // For example, ERROR has ordinal 1, so index 1 becomes VISIBLE and indices 0, 2 and 3 become
      // GONE.
      if (state.ordinal() == i) {
        view.setVisibility(VISIBLE);
        // The flag is set after the first addView, so showing the state again does not add the
        // view a second time.
        if (!viewInfo.isAdded()) {
          addView(view);
          viewInfo.setAdded(true);
        }
      } else {
        view.setVisibility(GONE);
      }
    }
  }

  @Override public void setDefaultLoadingViewResId(@LayoutRes int loadingViewResId) {
    this.loadingViewResId = loadingViewResId;
  }

  @Override public void setDefaultErrorViewResId(@LayoutRes int errorViewResId) {
    this.errorViewResId = errorViewResId;
  }

  @Override public void setDefaultEmptyViewResId(@LayoutRes int emptyViewResId) {
    this.emptyViewResId = emptyViewResId;
  }

  @Override public void setErrorText(@StringRes int errorTextResId) {
    // The id is ignored unless ResourceUtils.isValidId accepts it; the same check guards the other
    // resource setters.
    if (ResourceUtils.isValidId(errorTextResId)) {
      setErrorText(getResources().getString(errorTextResId));
    }
  }

  @Override public void setErrorText(String errorText) {
    if (errorTextView != null) {
      errorTextView.setText(errorText);
    }
  }

  @Override public void setErrorTextColorResId(@ColorRes int errorTextColorResId) {
    setTextColor(errorTextView, errorTextColorResId);
  }

  @Override public void setErrorIconTintColorResId(@ColorRes int errorIconTintColorResId) {
    setIconColor(errorIcon, errorIconTintColorResId);
  }

  @Override public void setEmptyText(@StringRes int emptyTextResId) {
    if (ResourceUtils.isValidId(emptyTextResId)) {
      setEmptyText(getResources().getString(emptyTextResId));
    }
  }

  @Override public void setEmptyText(String emptyText) {
    if (emptyTextView != null) {
      emptyTextView.setText(emptyText);
    }
  }

  @Override public void setEmptyTextColorResId(@ColorRes int emptyTextColorResId) {
    setTextColor(emptyTextView, emptyTextColorResId);
  }

  @Override public void setEmptyIconTintColorResId(@ColorRes int emptyIconTintColorResId) {
    setIconColor(emptyIcon, emptyIconTintColorResId);
  }

  private void setTextColor(@Nullable TextView view, @ColorRes int textColorResId) {
    // The check runs before the color lookup, so an id that is rejected never reaches
    // ContextCompat.getColor.
    if (!ResourceUtils.isValidId(textColorResId)) return;

    int textColor = ContextCompat.getColor(getContext(), textColorResId);
    if (view != null) {
      view.setTextColor(textColor);
    }
  }

  private void setIconColor(View view, @ColorRes int iconColorResId) {
    if (!ResourceUtils.isValidId(iconColorResId)) return;

    int iconColor = ContextCompat.getColor(getContext(), iconColorResId);
    // Only ImageView icons are tinted; SRC_IN paints the color over the drawable's visible pixels.
    if (view instanceof ImageView) {
      ((ImageView) view).setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
    }
  }

  /**
   * Holds a state view and whether addView has already been called for it.
   */
  private static class ViewInfo {

    private View view;
    private boolean added;

    private ViewInfo(View view, boolean added) {
      this.view = view;
      this.added = added;
    }

    public boolean isAdded() {
      return added;
    }

    public void setAdded(boolean added) {
      this.added = added;
    }

    public View getView() {
      return view;
    }
  }
}
