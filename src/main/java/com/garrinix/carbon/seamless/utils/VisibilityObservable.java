/*
 * ViewVisibilityObserver sets this flag at first sighting and clears it on remove.
 */
package com.garrinix.carbon.seamless.utils;

/**
 * A view that remembers whether its coming into sight has been reported.
 */
public interface VisibilityObservable {

    boolean isVisibilityObserved();

    void setVisibilityObserved(boolean observed);
}
