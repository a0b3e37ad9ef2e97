/*
 * Value object: both strings are stored as entered, without trimming or checks, and returned
 * unchanged, so any validation falls to the subscriber.
 */
package com.garrinix.carbon.event;

/**
 * Immutable event carrying the username and comment text entered in the comment dialog.
 */
public final class SendCommentEvent {

    private final String username;
    private final String comment;

    public SendCommentEvent(final String username, final String comment) {

        this.username = username;
        this.comment = comment;
    }

    public String getUsername() {

        return username;
    }

    public String getComment() {

        return comment;
    }
}
