/*
 * CLog calls println only on the head node, so reaching every later node depends on each
 * implementation forwarding to getNext.
 */
package com.garrinix.carbon.debugscreen.log;

/**
 * One link of the log chain. A node handles a line and hands it on to its next node, if any.
 */
public interface LogNode {

    void println(int priority, String tag, String msg, Throwable tr);

    /**
     * Returns the node given, so links can be chained: a.setNext(b).setNext(c).
     */
    LogNode setNext(LogNode node);

    LogNode getNext();
}
