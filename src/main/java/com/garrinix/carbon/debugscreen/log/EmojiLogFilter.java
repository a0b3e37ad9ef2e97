/*
 * Prefixes each message with a symbol chosen by its priority, then passes it to the next node.
 * ERROR, INFO and DEBUG each get their own symbol followed by a space. Every other priority passes
 * unchanged, and without a next node the call does nothing.
 */
package com.garrinix.carbon.debugscreen.log;

import android.util.Log;

/**
 * Log tùy theo thằng log - tùy biến cách đánh log
 */
public final class EmojiLogFilter implements LogNode {
    private LogNode next;

    @Override
    public void println(final int priority, final String tag, final String msg, final Throwable tr) {
        String prefix;
        switch (priority) {
            case Log.ERROR:
                prefix = "\u2716";
                break;
            case Log.INFO:
                prefix = "\u2714";
                break;
            case Log.DEBUG:
                prefix = "\u27A1";
                break;
            default:
                // WARN or VERBOSE, for example, reach this default, so their message is forwarded
                // as given.
                prefix = null;
        }

        if (next != null) {
            if (prefix != null) {
                // An ERROR call with "failed" is forwarded as the ERROR symbol, a space, then
                // "failed".
                next.println(priority, tag, prefix + " " + msg, tr);
            } else {
                next.println(priority, tag, msg, tr);
            }
        }
    }

    @Override
    public LogNode setNext(LogNode node) {
        this.next = node;
        return node;
    }

    @Override
    public LogNode getNext() {
        return next;
    }
}
