package com.garrinix.carbon.event;

/**
 * Posted when the toolbar logo or title is tapped, to scroll the list back to its top.
 */
public final class JumpToTopEvent {
}
