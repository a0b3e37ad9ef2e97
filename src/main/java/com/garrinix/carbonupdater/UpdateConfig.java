/*
 * Plain data holder that Gson fills through its private fields, with getters only; title and
 * message are null when the server leaves them out.
 */
package com.garrinix.carbonupdater;

/**
 * The server's answer to an update check, read from JSON by Gson:
 * {@code {"updateAvailable": true, "forceUpdate": false, "title": "...", "message": "..."}}.
 * A missing boolean reads as false.
 */
public final class UpdateConfig {

    private boolean updateAvailable;
    private boolean forceUpdate;
    private String title;
    private String message;

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
