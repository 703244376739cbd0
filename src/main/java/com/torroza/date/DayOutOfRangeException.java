/*
 * Unchecked exception with an optional message and no other state.
 */
package com.torroza.date;

public class DayOutOfRangeException extends RuntimeException {
    public DayOutOfRangeException() {
    }

    public DayOutOfRangeException(String message) {
        super(message);
    }
}
