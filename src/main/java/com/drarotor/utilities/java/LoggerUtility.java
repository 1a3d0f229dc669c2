/*
 * Accumulates log text line by line in one StringBuilder; init creates or resets it and must run
 * before appendLine or getLog.
 */
package com.drarotor.utilities.java;

public class LoggerUtility {
    public LoggerUtility() {
    }

    StringBuilder msg;

    public StringBuilder appendLine(String line) {
        msg.append(line).append(System.lineSeparator());
        return msg;
    }

    public StringBuilder getLog() {
        return msg;
    }

    public StringBuilder init() {
        msg = new StringBuilder();
        return msg;
    }
}
