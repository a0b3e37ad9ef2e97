package com.garrinix.carbon.event;

/**
 * Posted when the navigation drawer has opened.
 */
public final class DrawerOpenedEvent {
}
