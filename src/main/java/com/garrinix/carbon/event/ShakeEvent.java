package com.garrinix.carbon.event;

/**
 * Posted when the device is shaken.
 */
public final class ShakeEvent {
}
