// Stand-in for the Pushe SDK's log levels, lowest first.
package co.ronash.pushe.log;

public enum LogLevel {
    DEBUG, INFO, WARNING, ERROR, FATAL
}
