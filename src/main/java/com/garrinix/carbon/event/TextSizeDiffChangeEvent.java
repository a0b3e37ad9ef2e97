/*
 * Immutable message carrying a text size difference as an int for listeners to apply.
 */
package com.garrinix.carbon.event;

public final class TextSizeDiffChangeEvent {

    private final int textSizeDiff;

    public TextSizeDiffChangeEvent(final int textSizeDiff) {

        this.textSizeDiff = textSizeDiff;
    }

    public int getTextSizeDiff() {

        return textSizeDiff;
    }
}
