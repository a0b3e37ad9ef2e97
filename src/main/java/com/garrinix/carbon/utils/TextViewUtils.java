/*
 * Sets text on a TextView only when it has visible content, otherwise hiding the view as GONE or
 * INVISIBLE. Every public method ends in the string-based check, directly or after resolving a
 * resource or converting a CharSequence.
 */
package com.garrinix.carbon.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

public final class TextViewUtils {

    private TextViewUtils() {
    }

    /**
     * A null view is ignored. Text counts only if it is non-empty after trimming, so "  " hides
     * the view with the given visibility while " a " is shown untrimmed.
     */
    private static void checkAndSetText(final TextView textView, final String text, final int visibility) {
        if (textView == null) {
            return;
        }

        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            textView.setText(text);
            if (textView.getVisibility() != View.VISIBLE) {
                //noinspection ResourceType
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            //noinspection ResourceType
            textView.setVisibility(visibility);
        }
    }

    /**
     * Resource id 0 hides the view without a lookup; any other id is resolved to a string and goes
     * through the same blank check.
     */
    private static void checkAndSetText(final TextView textView, final int resId, final int visibility) {
        if (textView == null) {
            return;
        }

        if (resId == 0) {
            //noinspection ResourceType
            textView.setVisibility(visibility);
        } else {
            String string = textView.getResources().getString(resId);
            checkAndSetText(textView, string, visibility);
        }
    }

    public static void checkAndSetTextGone(final TextView textView, final String text) {
        checkAndSetText(textView, text, View.GONE);
    }

    public static void checkAndSetTextGone(final TextView textView, @StringRes final int resId) {
        checkAndSetText(textView, resId, View.GONE);
    }

    public static void checkAndSetTextGone(final TextView textView, CharSequence text) {
        checkAndSetText(textView, text.toString(), View.GONE);
    }

    public static void checkAndSetTextInvisible(final TextView textView, final String text) {
        checkAndSetText(textView, text, View.INVISIBLE);
    }

}
