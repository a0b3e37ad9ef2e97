/*
 * Immutable pair built only through create, since the constructor is private; the message is read
 * back through getMessage, and the priority is stored beside it.
 */
package com.garrinix.carbon.debugscreen;

/**
 * One log line as the log screen keeps and shows it: its priority and message.
 */
public final class CarbonLog {

    private final int priority;
    private final String message;

    private CarbonLog(final int priority, final String message) {
        this.priority = priority;
        this.message = message;
    }

    public static CarbonLog create(final int priority, final String message) {
        return new CarbonLog(priority, message);
    }

    public String getMessage() {
        return message;
    }
}
