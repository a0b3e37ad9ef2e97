/*
 * Declares the API of a view that switches between loading, error, empty and content states, with
 * customizable texts and colors and a retry callback. It also declares the State enum and the view
 * tag strings that mark each state's view and the subviews inside the error and empty views.
 */
package com.garrinix.carbon.widget;

import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

public interface CarbonMultiStateView {

  void setRetryListener(CarbonMultiStateView.RetryListener listener);

  CarbonMultiStateView.State getState();

  void setState(CarbonMultiStateView.State state);

  void setDefaultLoadingViewResId(@LayoutRes int loadingViewResId);

  void setDefaultErrorViewResId(@LayoutRes int errorViewResId);

  void setDefaultEmptyViewResId(@LayoutRes int emptyViewResId);

  void setErrorText(@StringRes int errorTextResId);

  void setErrorText(String errorText);

  void setErrorTextColorResId(@ColorRes int errorTextColorResId);

  void setErrorIconTintColorResId(@ColorRes int errorIconTintColorResId);

  void setEmptyText(@StringRes int emptyTextResId);

  void setEmptyText(String emptyText);

  void setEmptyTextColorResId(@ColorRes int emptyTextColorResId);

  void setEmptyIconTintColorResId(@ColorRes int emptyIconTintColorResId);

  enum State {
    /**
     * The order of these constants sets the ordinals that CarbonMultiStateFrameLayout uses as
     * array indices.
     */
    LOADING(TAG_LOADING), ERROR(TAG_ERROR), EMPTY(TAG_EMPTY), CONTENT(TAG_CONTENT);

    /**
     * Cached once, because values() returns a new array on each call.
     */
    private final static State[] VALUES = State.values();
    private final String tag;

    State(String tag) {
      this.tag = tag;
    }

    /**
     * Returns null for a null tag or a tag matching no state; TextUtils.equals treats two nulls as
     * equal, but no state tag is null.
     */
    public static State fromTag(String tag) {
      for (State state : VALUES) {
        if (TextUtils.equals(state.tag, tag)) {
          return state;
        }
      }
      return null;
    }
  }

  interface RetryListener {
    void onRetry();
  }

  String TAG_LOADING   = "loading";
  String TAG_ERROR     = "error";
  String TAG_EMPTY     = "empty";
  String TAG_CONTENT   = "content";
  /**
   * These tags are looked up inside the error and empty views to find their icon, text and retry
   * subviews.
   */
  String TAG_ERROR_ICON  = "error_icon";
  String TAG_ERROR_TEXT  = "error_text";
  String TAG_ERROR_RETRY = "error_retry";
  String TAG_EMPTY_ICON  = "empty_icon";
  String TAG_EMPTY_TEXT  = "empty_text";
}
