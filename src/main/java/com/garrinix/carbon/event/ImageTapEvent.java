package com.garrinix.carbon.event;

/**
 * Posted (sticky) when a gallery image is tapped, to toggle its description.
 */
public final class ImageTapEvent {
}
