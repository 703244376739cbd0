/*
 * Stores each log record it receives in an in-memory list, in arrival order, and gives that same
 * list to callers through getLogMessages.
 */
package co.ronash.pushe.log.handlers;

import android.content.Context;

import co.ronash.pushe.log.LogHandler;
import co.ronash.pushe.log.LogRecord;

import java.util.ArrayList;
import java.util.List;

public class MemoryLogHandler implements LogHandler {
    private List<LogRecord> mLogMessages;


    public MemoryLogHandler(Context context) {
        mLogMessages = new ArrayList<>();
    }

    /**
     * Returns the stored list itself rather than a copy. Callers therefore see records added
     * later, and any change they make alters the stored history.
     */
    public List<LogRecord> getLogMessages() {
        return mLogMessages;
    }

    @Override
    public void onLog(LogRecord logRecord){
        mLogMessages.add(logRecord);
    }
}
