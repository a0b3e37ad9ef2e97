/*
 * Static facade: d, i and e attach the matching android.util.Log priority and no throwable. The
 * private println passes the line to the single static head node, which one setLogNode call
 * replaces for the whole process.
 */
package com.garrinix.carbon.debugscreen.log;

import android.util.Log;

/**
 * Framework log entry point. Every line goes to the head of the log chain that
 * CarbonApp.initCLog sets; until a chain is set, lines are dropped.
 */
public final class CLog {

    private static LogNode logNode;

    private CLog() {
    }

    public static LogNode getLogNode() {
        return logNode;
    }

    /**
     * Sets the head of the chain and returns it, so the next nodes can be chained onto it.
     */
    public static LogNode setLogNode(LogNode node) {
        logNode = node;
        return node;
    }

    private static void println(int priority, String tag, String msg, Throwable tr) {
        // Checked on every call, so logging before the chain is set is a no-op rather than a
        // crash.
        if (logNode != null) {
            logNode.println(priority, tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }
}
