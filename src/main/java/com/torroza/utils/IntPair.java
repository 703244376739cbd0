package com.torroza.utils;

/**
 * A day of the month and a month, as ints. Both fields are public and can change after
 * construction.
 */
public final class IntPair {
    public int day;
    public int month;

    public IntPair(int day, int month) {
        this.day = day;
        this.month = month;
    }
}
