/*
 * Static logging helpers that write to the Android log under TAG, prefixing each message with the
 * thread id and the calling class and method.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

public class VolleyLog {
    public static String TAG = "Volley";
    /**
     * Computed once when the class loads; only logVerbose checks it.
     */
    public static boolean DEBUG = Log.isLoggable("Volley", 2);

    public VolleyLog() {
    }

    public static void logVerbose(String format, Object... args) {
        if(DEBUG) {
            Log.v(TAG, buildMessage(format, args));
        }

    }

    public static void logDebug(String format, Object... args) {
        Log.d(TAG, buildMessage(format, args));
    }

    public static void logError(String format, Object... args) {
        Log.e(TAG, buildMessage(format, args));
    }

    public static void logErrorWithCause(Throwable e, String format, Object... args) {
        Log.e(TAG, buildMessage(format, args), e);
    }

    /**
     * Formats with Locale.US only when args is non-null, then returns "[threadId] Class.method:
     * message".
     */
    private static String buildMessage(String format, Object... args) {
        if(args != null) {
            format = String.format(Locale.US, format, args);
        }

        StackTraceElement[] trace = (new Throwable()).fillInStackTrace().getStackTrace();
        String caller = "<unknown>";

        // Index 0 is this method and index 1 is the public log method, so the search starts at 2,
        // the code that called the logger. With a shorter trace the caller stays <unknown>.
        for(int i = 2; i < trace.length; ++i) {
            if(!trace[i].getClass().equals(VolleyLog.class)) {
                String className = trace[i].getClassName();
                // Keeps only the text after the last occurrence of each of two given characters,
                // shortening a full class name.
                className = className.substring(className.lastIndexOf(46) + 1);
                className = className.substring(className.lastIndexOf(36) + 1);
                caller = className + "." + trace[i].getMethodName();
                break;
            }
        }

        return String.format(Locale.US, "[%d] %s: %s", new Object[]{Long.valueOf(Thread.currentThread().getId()), caller, format});
    }
}
