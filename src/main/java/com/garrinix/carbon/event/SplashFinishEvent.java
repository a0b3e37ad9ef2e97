package com.garrinix.carbon.event;

/**
 * Posted (sticky) when the splash screen is done.
 */
public final class SplashFinishEvent {
}
