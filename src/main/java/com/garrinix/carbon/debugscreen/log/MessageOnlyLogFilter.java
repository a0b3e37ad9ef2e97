package com.garrinix.carbon.debugscreen.log;

/**
 * Chỉ chuyển tiếp message cho node kế tiếp, bỏ priority, tag và throwable
 */
public final class MessageOnlyLogFilter implements LogNode {

    private LogNode next;

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {
        // Downstream nodes get priority -1 and a null tag and throwable, so they must accept these
        // values.
        if (next != null) {
            getNext().println(-1, null, msg, null);
        }
    }

    @Override
    public LogNode getNext() {
        return next;
    }

    @Override
    public LogNode setNext(LogNode node) {
        this.next = node;
        return node;
    }
}
