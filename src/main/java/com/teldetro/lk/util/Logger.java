/*
 * Debug logging helpers that tag each message with the calling class and prefix it with the
 * calling method, found by walking the stack trace. Each public method checks the debug flag, then
 * calls getClassName and getFunctionName directly; that single call depth is what makes the fixed
 * stack index land on the caller.
 */
package com.teldetro.lk.util;

import android.util.Log;

/**
 * debug
 */
public class Logger {
    /**
     * Constant true, so every call logs.
     */
    private static final boolean debug = true;

    /**
     * Frame 0 is the helper building the Throwable, frame 1 the public log method, frame 2 its
     * caller; adding another wrapper layer would shift the result.
     */
    private static final int TRACE_CALLER_COUNT = 2;

    public static void v() {
        if(debug) {
            Log.v(getClassName(),getFunctionName());
        }
    }

    public static void v(String s) {
        if(debug) {
            Log.v(getClassName(),getFunctionName()+ ", " + nonNull(s));
        }
    }

    public static void d() {
        if(debug) {
            Log.d(getClassName(),getFunctionName());
        }
    }

    public static void d(String s) {
        if(debug) {
            Log.d(getClassName(),getFunctionName()+ ", " + nonNull(s));
        }
    }
    public static void i() {
        if(debug) {
            Log.i(getClassName(),getFunctionName());
        }

    }

    public static void i(String s) {
        if(debug) {
            Log.i(getClassName(),getFunctionName()+ ", " + nonNull(s));
        }

    }

    public static void w(String s) {
        if(debug) {
            Log.w(getClassName(),getFunctionName()+ ", " + nonNull(s));
        }
    }

    public static void w(String s, Throwable e) {
        if(debug) {
            Log.w(getClassName(),getFunctionName()+ ", " + nonNull(s) , e);
        }
    }

    public static void e(String s) {
        if(debug) {
            Log.e(getClassName(),getFunctionName()+ ", " + nonNull(s));
        }
    }

    public static void e(String s, Throwable e) {
        if(debug) {
            Log.e(getClassName(),getFunctionName()+ ", " + nonNull(s) , e);
        }
    }

    private static String nonNull(String s) {
        // Keeps a null message readable in the log.
        return s == null ? "(null)" : s;
    }

    private static String getClassName() {
        String fn = "";
        try {
            // If the stack is too short or unavailable, the exception is swallowed and an empty
            // tag is used.
            fn = new Throwable().getStackTrace()[TRACE_CALLER_COUNT].getClassName();
        } catch (Exception e) {
        }
        return fn;
    }

    private static String getFunctionName() {
        String fn = "";
        try {
            fn = new Throwable().getStackTrace()[TRACE_CALLER_COUNT].getMethodName();
        } catch (Exception e) {
        }
        return fn;
    }

}
