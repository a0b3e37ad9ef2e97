package com.garrinix.carbon.event;

/**
 * Asks the log screen to empty the cached log lines and its list.
 */
public final class ClearLogEvent {
}
