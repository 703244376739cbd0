package com.torroza.utils;

/**
 * A row of salrooz.db: a famous person (name, who they were) and the year they were born.
 */
public final class Record {
    public String name;
    public String who;
    public int year;

    public Record(String name, String who, int year) {
        this.name = name;
        this.who = who;
        this.year = year;
    }
}
