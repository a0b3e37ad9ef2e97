package com.garrinix.carbon.debugscreen.log;

import android.util.Log;

/**
 * Toàn bộ log qua đây để đánh Log, mỗi lần cần thay framework làm theo chuẩn thì chỉ cần sửa
 * thằng đánh Log ở đây
 */
public final class LogWrapper implements LogNode {
    private LogNode next;

    @Override
    public void println(final int priority, final String tag, String msg, final Throwable tr) {
        // A null message is written to Logcat as empty text.
        String logMsg = msg != null ? msg : "";
        if (tr != null) {
            logMsg += "\n" + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, logMsg);

        // Every line goes to Logcat first, then continues down the chain.
        if (next != null) {
            next.println(priority, tag, msg, tr);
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
