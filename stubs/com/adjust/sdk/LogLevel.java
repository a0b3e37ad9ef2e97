/*
 * Stand-in for the Adjust SDK (com.adjust.sdk): how much the SDK logs. This stand-in logs
 * its session calls at DEBUG only.
 */
package com.adjust.sdk;

public enum LogLevel {
    DEBUG,
    ERROR
}
