/*
 * Every public d and e overload funnels into log, which checks the switch, picks a tag and prints
 * to logcat. The static fields are plain shared settings, read on each call.
 */
package com.talriria.sdk.oversea.core.utils;

import android.util.Log;

/**
 * The SDK's logger. Writes to logcat under a global tag while sLogSwitch is on. A call with a tag
 * and a message logs the message under that tag; a call with a format and arguments formats
 * the message with String.format first.
 */
public final class LogUtils {
    public static boolean sLogSwitch = true;
    public static String sGlobalTag = "";
    /**
     * While true, an empty tag falls back to DEFAULT_TAG and sGlobalTag is ignored.
     */
    public static boolean sTagIsSpace = true;
    public static boolean sLog2FileSwitch = false;
    public static boolean sLogHeadSwitch = true;
    public static boolean sLogBorderSwitch = true;

    private static final String DEFAULT_TAG = "LogUtils";

    /**
     * Prints the current switches; TSdkCore and the init handler log it after setting them.
     */
    public static class LogConfig {
        @Override
        public String toString() {
            return "switch: " + sLogSwitch
                    + "\ntag: " + (sTagIsSpace ? "null" : sGlobalTag)
                    + "\nhead: " + sLogHeadSwitch
                    + "\nfile: " + sLog2FileSwitch
                    + "\nborder: " + sLogBorderSwitch;
        }
    }

    /**
     * null, empty and whitespace-only strings all count as space: "  " gives true, " a" gives
     * false.
     */
    public static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void d(String msg) {
        log(Log.DEBUG, null, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    /**
     * Java prefers the fixed two-String overload over varargs, so d("x %s", "y") logs y under the
     * tag "x %s". This overload is chosen only for a non-String argument or for two or more
     * arguments.
     */
    public static void d(String format, Object... args) {
        log(Log.DEBUG, null, format(format, args));
    }

    public static void e(String msg) {
        log(Log.ERROR, null, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String format, Object... args) {
        log(Log.ERROR, null, format(format, args));
    }

    private static String format(String format, Object... args) {
        // Without arguments the text is returned as is, so a lone % in it is never parsed as a
        // format.
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        return String.format(format, args);
    }

    private static void log(int priority, String tag, String msg) {
        if (!sLogSwitch) {
            return;
        }
        if (isSpace(tag)) {
            tag = sTagIsSpace ? DEFAULT_TAG : sGlobalTag;
        }
        // A null message is printed as the text "null".
        Log.println(priority, tag, msg == null ? "null" : msg);
    }
}
