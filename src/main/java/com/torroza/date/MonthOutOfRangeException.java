/*
 * Unchecked exception with an optional message and no other state.
 */
package com.torroza.date;

public class MonthOutOfRangeException extends RuntimeException {
    public MonthOutOfRangeException() {
    }

    public MonthOutOfRangeException(String message) {
        super(message);
    }
}
