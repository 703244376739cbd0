/*
 * Formats a log record as text according to its level: the record's message, a newline, and then a
 * JSON rendering of the detail values. getLogData produces that JSON, and onLog uses the level to
 * choose the format.
 */
package co.ronash.pushe.log.handlers;

import android.content.Context;

import co.ronash.pushe.message.Pack;
import co.ronash.pushe.log.LogDetail;
import co.ronash.pushe.log.LogHandler;
import co.ronash.pushe.log.LogRecord;

public class LogcatLogHandler implements LogHandler{
    /**
     * A null detail gives an empty string, so a record without details becomes its message
     * followed by a bare newline. The keys come from getValues(), but each value is read by that
     * key from getData().
     */
    private String getLogData(LogDetail logDetail){
        if(logDetail == null){
            return "";
        }
        Pack values=new Pack();
        for(String item: logDetail.getValues().keySet()){
            values.put(item,logDetail.getData().getString(item));
        }
        return values.toJson().toString();
    }

    public LogcatLogHandler(Context context) {
    }

    @Override
    public void onLog(LogRecord logRecord) {
        // DEBUG, INFO, WARNING and ERROR all use the same message-plus-detail format. FATAL reads
        // only the message, and any other level builds an error text that names that level.
        switch (logRecord.getLevel()) {
            case DEBUG: // debug message
                String message = logRecord.getMessage() + "\n" + getLogData(logRecord.getLogDetail());

                break;
            case INFO: // info message
                message = logRecord.getMessage() + "\n" + getLogData(logRecord.getLogDetail());

                break;
            case WARNING: // warning message
                message = logRecord.getMessage() + "\n" + getLogData(logRecord.getLogDetail());

                break;

            case ERROR: // error message
                message = logRecord.getMessage() + "\n" + getLogData(logRecord.getLogDetail());

                break;
            case FATAL:
                logRecord.getMessage();

                break;
            default: // logLevel is not valid
                StringBuilder error = new StringBuilder();
                error.append(" LogcatLogHandler(): logLevel is not valid:");
                error.append(logRecord.getLevel());

        }
    }
}
