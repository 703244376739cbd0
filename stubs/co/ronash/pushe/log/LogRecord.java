// Stand-in for the Pushe SDK's log record.
package co.ronash.pushe.log;

public class LogRecord {
    private final LogLevel level;
    private final String rawMessage;
    private final Object[] args;
    private final LogDetail logDetail;
    public String title;
    public long timestamp = System.currentTimeMillis();
    public boolean relatedToPushe = true;
    public Throwable throwable;

    public LogRecord(LogLevel level, String rawMessage, Object[] args, LogDetail logDetail, Throwable throwable) {
        this.level = level;
        this.rawMessage = rawMessage;
        this.args = args;
        this.logDetail = logDetail;
        this.throwable = throwable;
    }

    public LogLevel getLevel() {
        return level;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The raw message with its arguments filled in. */
    public String getMessage() {
        return args.length > 0 && rawMessage != null ? String.format(rawMessage, args) : rawMessage;
    }

    public LogDetail getLogDetail() {
        return logDetail;
    }
}
