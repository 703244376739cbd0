/*
 * Unchecked exception with an optional message and no other state.
 */
package com.torroza.date;

public class YearOutOfRangeException extends RuntimeException {
    public YearOutOfRangeException() {
    }

    public YearOutOfRangeException(String message) {
        super(message);
    }
}
