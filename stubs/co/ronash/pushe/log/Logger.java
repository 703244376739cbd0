// Stand-in for the Pushe SDK's logger: hands each record to the log handlers, each from its own lowest level.
package co.ronash.pushe.log;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import co.ronash.pushe.log.handlers.LogcatLogHandler;
import co.ronash.pushe.log.handlers.MemoryLogHandler;

public final class Logger {
    private static final Object[] NO_ARGS = new Object[0];
    private static final Map<LogHandler, LogLevel> handlers = new LinkedHashMap<>();

    private Logger() {
    }

    public static synchronized void init(Context context) {
        if (handlers.isEmpty()) {
            handlers.put(new LogcatLogHandler(context), LogLevel.DEBUG);
            handlers.put(new MemoryLogHandler(context), LogLevel.DEBUG);
        }
    }

    static synchronized void setHandler(LogHandler handler, LogLevel lowest) {
        handlers.put(handler, lowest);
    }

    static synchronized void removeHandler(LogHandler handler) {
        handlers.remove(handler);
    }

    static synchronized void log(LogRecord record) {
        for (Map.Entry<LogHandler, LogLevel> entry : handlers.entrySet()) {
            if (record.getLevel().compareTo(entry.getValue()) >= 0) {
                entry.getKey().onLog(record);
            }
        }
    }

    private static void log(LogLevel level, String message, Object[] args, LogDetail detail, Throwable throwable) {
        log(new LogRecord(level, message, args, detail, throwable));
    }

    public static void debug(String message, Object... args) {
        log(LogLevel.DEBUG, message, args, null, null);
    }

    public static void debug(String message, LogDetail detail) {
        log(LogLevel.DEBUG, message, NO_ARGS, detail, null);
    }

    public static void debug(String message, Throwable throwable) {
        log(LogLevel.DEBUG, message, NO_ARGS, null, throwable);
    }

    public static void info(String message, Object... args) {
        log(LogLevel.INFO, message, args, null, null);
    }

    public static void info(String message, LogDetail detail) {
        log(LogLevel.INFO, message, NO_ARGS, detail, null);
    }

    public static void info(String message, Throwable throwable) {
        log(LogLevel.INFO, message, NO_ARGS, null, throwable);
    }

    public static void warning(String message, Object... args) {
        log(LogLevel.WARNING, message, args, null, null);
    }

    public static void warning(String message, LogDetail detail) {
        log(LogLevel.WARNING, message, NO_ARGS, detail, null);
    }

    public static void warning(String message, Throwable throwable) {
        log(LogLevel.WARNING, message, NO_ARGS, null, throwable);
    }

    public static void error(String message, Object... args) {
        log(LogLevel.ERROR, message, args, null, null);
    }

    public static void error(String message, LogDetail detail) {
        log(LogLevel.ERROR, message, NO_ARGS, detail, null);
    }

    public static void error(String message, Throwable throwable) {
        log(LogLevel.ERROR, message, NO_ARGS, null, throwable);
    }
}
