// Stand-in for the Pushe SDK's log handler: receives each log record.
package co.ronash.pushe.log;

public interface LogHandler {
    void onLog(LogRecord logRecord);
}
