package app.core;

import android.util.Log;

/**
 * You can easily control the format of how this class logs messages to
 * Android's log using the LOG_FLAGS.
 * 
 */
public final class Log2 {
    /**
     * LOG_FLAG for just class name on log tag
     */
    private static final int LOG_CLASS = 2;
    /**
     * LOG_FLAG for on/off logging globally
     */
    private static final int LOG_FLAG = 1;
    /**
     * LOG_FLAG for just method name(...) on log tag
     */
    private static final int LOG_METHOD = 4;
    /**
     * LOG_FLAG for just line on log tag
     */
    private static final int LOG_LINE = 8;
    /**
     * LOG_FLAG for file name on log tag
     */
    private static final int LOG_FILE = 16;
    /**
     * the clients bitmask to specify what to log.
     */
    private static int logFlags = LOG_FLAG;
    /**
     * Index of the frame reported in tags and by logCurrentMethod. Adding or removing a wrapper
     * between the caller and getStackTrace shifts which frame is picked.
     */
    private static int stackDepth = 5;

    /**
     * log only if {@link Log2#LOG_FLAG} is turned on Delegates to
     * {@link Log#d(String, String) }
     * 
     * @param message
     *            string to log
     * @return number of bytes written to log
     */
    public static int debug(String message) {
        int logged = 0;
        // LOG_FLAG is 1, so the masked value is 0 or 1. This test only works while LOG_FLAG stays
        // 1. When logging is off, every method returns 0 and never walks the stack.
        if ((logFlags & LOG_FLAG) != 1) {
            return logged;
        } else {
            // With logFlags at its default of LOG_FLAG alone, no tag component is appended.
            logged = Log.d(getLogTag(), message);
        }
        return logged;
    }

    /**
     * log only if {@link Log2#LOG_FLAG} is turned on Delegates to
     * {@link Log#w(String, String) }
     * 
     * @param message
     *            string to log
     * @return number of bytes written to log
     */
    public static int warn(String message) {
        int logged = 0;
        if ((logFlags & LOG_FLAG) != 1) {
            return logged;
        } else {
            logged = Log.w(getLogTag(), message);
        }
        return logged;
    }

    public static int warn(String message, Throwable e) {
        int logged = 0;
        if ((logFlags & LOG_FLAG) != 1) {
            return logged;
        } else {
            logged = Log.w(getLogTag(), message, e);
        }
        return logged;
    }

    /**
     * log only if {@link Log2#LOG_FLAG} is turned on Delegates to
     * {@link Log#i(String, String) }
     * 
     * @param message
     *            string to log
     * @return number of bytes written to log
     */
    public static int info(String message) {
        int logged = 0;
        if ((logFlags & LOG_FLAG) != 1) {
            return logged;
        } else {
            logged = Log.i(getLogTag(), message);
        }
        return logged;
    }

    /**
     * log only if {@link Log2#LOG_FLAG} is turned on Delegates to
     * {@link Log#e(String, String) }
     * 
     * @param message
     *            string to log
     * @return number of bytes written to log
     */
    public static int error(String message) {
        int logged = 0;
        if ((logFlags & LOG_FLAG) != 1) {
            return logged;
        } else {
            logged = Log.e(getLogTag(), message);
        }
        return logged;
    }

    public static int error(Throwable e) {
        int logged = 0;
        if ((logFlags & LOG_FLAG) != 1) {
            return logged;
        } else {
            // The exception's simple class name serves as the message.
            logged = Log.e(getLogTag(), e.getClass().getSimpleName(), e);
        }
        return logged;
    }

    public static int error(String message, Throwable e) {
        int logged = 0;
        if ((logFlags & LOG_FLAG) != 1) {
            return logged;
        } else {
            logged = Log.e(getLogTag(), message, e);
        }
        return logged;
    }

    /**
     * log the current method call
     * 
     * @return number of bytes written to log
     */
    public static int logCurrentMethod() {
        int logged = 0;
        if ((logFlags & LOG_FLAG) != 1) {
            return logged;
        } else {
            StackTraceElement e = getCallerElement();
            String methodName = e.getMethodName();
            int line = e.getLineNumber();
            // Tags with the frame's full class name whatever the flags say, and logs at debug
            // level.
            logged = Log.d(e.getClassName(), methodName + "(...) @Line :" + line);
        }
        return logged;
    }

    /**
     * return the tag with all the components needed based on what was turned
     * on.
     * 
     * @return a string representing the class & method in log.
     */
    private static String getLogTag() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int size = stackTraceElements.length;
        int caller = size >= stackDepth ? stackDepth : size - 1;
        StackTraceElement element = stackTraceElements[caller];
        StringBuilder format = new StringBuilder();
        // Parts are appended in a fixed order: class, method, line, file. For example, flags 11
        // (LOG_FLAG|LOG_CLASS|LOG_LINE) give "a.b.Foo@line:42".
        if ((logFlags & LOG_CLASS) == LOG_CLASS) {
            format.append(element.getClassName());
        }
        if ((logFlags & LOG_METHOD) == LOG_METHOD) {
            format.append('.').append(element.getMethodName()).append("(...)");
        }
        if ((logFlags & LOG_LINE) == LOG_LINE) {
            format.append("@line:").append(element.getLineNumber());
        }
        if ((logFlags & LOG_FILE) == LOG_FILE) {
            format.append('[').append(element.getFileName()).append(']');
        }
        return format.toString();
    }

    /**
     * Returns the stack frame at stackDepth, or the last frame if the stack
     * is shorter than that.
     */
    private static StackTraceElement getCallerElement() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int size = stackTraceElements.length;
        int caller = size >= stackDepth ? stackDepth : size - 1;
        return stackTraceElements[caller];
    }
}
