/*
 * Value object: one flag set at construction; true asks subscribers to enable swipe-to-refresh,
 * false to disable it.
 */
package com.garrinix.carbon.event;

/**
 * Immutable event holding whether swipe-to-refresh should be enabled.
 */
public final class EnableDisableRefreshEvent {

    private final boolean isEnabled;

    public EnableDisableRefreshEvent(final boolean isEnabled) {

        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {

        return isEnabled;
    }
}
