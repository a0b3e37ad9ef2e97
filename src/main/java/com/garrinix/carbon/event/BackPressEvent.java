package com.garrinix.carbon.event;

/**
 * Posted when back is pressed on the article pager; the visible article handles it.
 */
public final class BackPressEvent {
}
