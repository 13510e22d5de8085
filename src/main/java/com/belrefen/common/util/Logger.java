/*
 * Routes log messages to a pluggable LogListener or, when none is set, to android.util.Log. Each
 * message is tagged with the calling class's simple name, method and line, taken from the current
 * thread's stack. The public enabled flag is checked by every method at call time, while the
 * per-level finals copy its value once when the class loads. warn and warnSection append a
 * parameter map to a URL as a query string, for request logging.
 */
package com.belrefen.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class Logger {

    /**
     * When non-empty, prepended to every tag as "prefix:".
     */
    public static String tagPrefix = "";

    public static boolean enabled = true;
    /**
     * These finals are fixed at class load; setting enabled to false later still silences output,
     * because every method also tests enabled.
     */
    private static final boolean debugEnabled = enabled;
    private static final boolean errorEnabled = enabled;
    private static final boolean infoEnabled = enabled;
    private static final boolean verboseEnabled = enabled;
    private static final boolean warnEnabled = enabled;
    private static final boolean traceEnabled = enabled;

    private static String buildTag(StackTraceElement element) {
        String className = element.getClassName();
        // Produces a tag such as "MainActivity.onCreate(L:42)", keeping only the part of the class
        // name after its last dot.
        String tag = String.format("%s.%s(L:%d)", className.substring(className.lastIndexOf(".") + 1),
                element.getMethodName(), element.getLineNumber()
        );
        if (!TextUtils.isEmpty(tagPrefix)) {
            tag = tagPrefix + ":" + tag;
        }
        return tag;
    }

    public static interface LogListener {

        void debug(String tag, String msg);

        void error(String tag, String msg);

        void error(String tag, String msg, Throwable tr);

        void info(String tag, String msg);

        void info(String tag, String msg, Throwable tr);

        void verbose(String tag, String msg);

        void warn(String tag, String msg);

    }

    /**
     * When set, receives every message in place of android.util.Log; it is a plain static that
     * each call reads directly.
     */
    public static LogListener listener;

    public static void debug(String msg) {
        if (enabled && debugEnabled) {
            String tag = buildTag(getCallerElement());
            if (listener != null) {
                listener.debug(tag, msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    public static void error(String msg) {
        if (enabled && errorEnabled) {
            String tag = buildTag(getCallerElement());
            if (listener != null) {
                listener.error(tag, msg);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    public static void error(String msg, Throwable tr) {
        if (enabled && errorEnabled) {
            String tag = buildTag(getCallerElement());
            if (listener != null) {
                listener.error(tag, msg, tr);
            } else {
                Log.e(tag, msg, tr);
            }
        }
    }

    public static void info(String msg) {
        if (enabled && infoEnabled) {
            String tag = buildTag(getCallerElement());
            if (listener != null) {
                listener.info(tag, msg);
            } else {
                Log.i(tag, msg);
            }
        }
    }

    public static void info(String msg, Throwable tr) {
        if (enabled && infoEnabled) {
            String tag = buildTag(getCallerElement());
            if (listener != null) {
                listener.info(tag, msg, tr);
            } else {
                Log.i(tag, msg, tr);
            }
        }
    }

    public static void verbose(String msg) {
        if (enabled && verboseEnabled) {
            String tag = buildTag(getCallerElement());
            if (listener != null) {
                listener.verbose(tag, msg);
            } else {
                Log.v(tag, msg);
            }
        }
    }

    // index 4 skips getStackTrace, this method, buildTag's caller and the logging method
    public static StackTraceElement getCallerElement() {
        final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        // The fixed depth assumes exactly one Logger frame between this method and the logged
        // code, so each public logging method must call it directly, never through another helper.
        int index = 4;
        return ste[index];
    }

    public static final void warn(final String url, final Map<String, String> param) {
        if (!enabled || !warnEnabled) {
            return;
        }
        String tag = buildTag(getCallerElement());
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append(buildQuery(param));
        if (listener != null) {
            listener.warn(tag, builder.toString());
        } else {
            Log.w(tag, builder.toString());
        }
    }

    public static final void warnSection(final String url,
                                         final Map<String, String> param, String method) {
        if (!enabled || !warnEnabled) {
            return;
        }
        String tag = buildTag(getCallerElement());
        StringBuilder builder = new StringBuilder();
        builder.append("-----------------------start------------------------");
        builder.append('\n');
        builder.append(url);
        builder.append(buildQuery(param));
        // No newline precedes the end marker, so it follows the last parameter on the same line.
        builder.append("----------------------end----------------------");
        if (listener != null) {
            listener.warn(tag, builder.toString());
        } else {
            Log.w(tag, builder.toString());
        }
    }

    private static final String buildQuery(Map<String, String> parameter) {
        StringBuffer sb = new StringBuffer();
        sb.append('?');
        if (parameter != null && parameter.size() > 0) {
            for (String key : parameter.keySet()) {
                sb.append(key).append('=').append(parameter.get(key))
                        .append('&');
            }

        }
        // Drops the last character: the trailing '&', or the lone '?' when the map is null or
        // empty, which then yields "". Pairs follow the map's keySet order, e.g. a LinkedHashMap
        // {a=1, b=2} gives "?a=1&b=2".
        return sb.substring(0, sb.length() - 1).toString();
    }

}
