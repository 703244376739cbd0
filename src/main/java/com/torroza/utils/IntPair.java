package com.torroza.utils;

/**
 * A mutable pair of ints. Both fields are public and can change after construction.
 */
public final class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
