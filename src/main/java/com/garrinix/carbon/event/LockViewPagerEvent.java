/*
 * Immutable message with one flag telling receivers whether a view pager should be locked.
 */
package com.garrinix.carbon.event;

public final class LockViewPagerEvent {

    private final boolean isLocked;

    public LockViewPagerEvent(final boolean isLocked) {

        this.isLocked = isLocked;
    }

    public boolean isLocked() {

        return isLocked;
    }
}
