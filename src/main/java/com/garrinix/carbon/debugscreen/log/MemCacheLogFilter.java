/*
 * Keeps each logged message in one static list, newest first, shared by every instance. The log
 * fragment copies this list to fill its screen, and flush empties it.
 */
package com.garrinix.carbon.debugscreen.log;

import com.garrinix.carbon.debugscreen.CarbonLog;

import java.util.ArrayList;

/**
 * Cache log đang có lên trên bộ nhớ để hiển thị
 */
public final class MemCacheLogFilter implements LogNode {
    /**
     * Being static, the list outlives any single filter and grows until flush is called.
     */
    private static final ArrayList<CarbonLog> LOG_LIST = new ArrayList<>();
    private LogNode next;

    public static ArrayList<CarbonLog> getLogList() {
        return LOG_LIST;
    }


    public static void flush() {
        LOG_LIST.clear();
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {
        // Adding at index 0 gives the same newest-first order that the log adapter uses.
        LOG_LIST.add(0, CarbonLog.create(priority, msg));
        // Tiếp tục chain Log cũ
        if (next != null) {
            next.println(priority, tag, msg, tr);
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
