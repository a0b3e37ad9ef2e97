/*
 * Each observe call puts one pre-draw listener on the view's tree and keeps it in a map keyed by
 * the view, so remove can take off that same listener. The reported flag lives in the
 * VisibilityObservable, not here, and the listener checks it on every frame. Views stay referenced
 * by the map until remove is called for them.
 */
package com.garrinix.carbon.seamless.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.garrinix.carbon.event.AdVisibleEvent;
import com.garrinix.carbon.widget.CarbonAdView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches views before each draw and tells its listener once when a view first shows on screen.
 * Removing a view stops the watch and clears its reported flag, so it is reported again when
 * watched anew.
 */
public final class ViewVisibilityObserver {

    private final ViewVisibilityObservedListener listener;
    private final Map<View, ViewTreeObserver.OnPreDrawListener> preDrawListeners = new HashMap<>();
    /**
     * Scratch rect shared by every pre-draw callback; they all run on the UI thread, so they never
     * use it at the same time.
     */
    private final Rect visibleRect = new Rect();

    private ViewVisibilityObserver(ViewVisibilityObservedListener listener) {
        this.listener = listener;
    }

    public static ViewVisibilityObserver newInstance(ViewVisibilityObservedListener listener) {
        return new ViewVisibilityObserver(listener);
    }

    /**
     * Watching a view that is already watched does nothing.
     */
    public void observe(final View view, final VisibilityObservable observable) {
        if (preDrawListeners.containsKey(view)) return;
        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // isShown needs the view and all its ancestors visible and attached, and
                // getGlobalVisibleRect is true once any part lies on screen, so a single visible
                // pixel counts as seen.
                if (!observable.isVisibilityObserved() && view.isShown()
                        && view.getGlobalVisibleRect(visibleRect)) {
                    observable.setVisibilityObserved(true);
                    listener.onViewVisible(view);
                }
                // Returning true lets the draw go on.
                return true;
            }
        };
        preDrawListeners.put(view, preDrawListener);
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public void remove(View view) {
        ViewTreeObserver.OnPreDrawListener preDrawListener = preDrawListeners.remove(view);
        if (preDrawListener == null) return;
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // Removing from an observer that is no longer alive throws IllegalStateException, hence
        // the check.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener);
        }
        // The flag is cleared only when the view itself is the VisibilityObservable; an observable
        // passed separately to observe keeps its flag.
        if (view instanceof VisibilityObservable) {
            ((VisibilityObservable) view).setVisibilityObserved(false);
        }
    }

    /**
     * Posts an {@link AdVisibleEvent} when the view is a {@link CarbonAdView}.
     */
    public static class ViewVisibilityObservedListener {

        public void onViewVisible(View view) {
            if (view instanceof CarbonAdView) {
                EventBus.getDefault().post(new AdVisibleEvent((CarbonAdView) view));
            }
        }
    }
}
