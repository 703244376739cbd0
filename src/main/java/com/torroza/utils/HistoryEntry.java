/*
 * Holds one saved history record: a title, month, day, time and an optional file name, plus
 * counters. It also supplies static comparators that sort lists of records by time, day, derived
 * day index, sequence or title. The derived dayIndex is computed through DateDifference when the
 * full constructor runs or setTimeMillis is called. It therefore stays in step with those calls,
 * but not with direct writes to the public day or month fields. getFileUri resolves fileName
 * against a fixed folder on external storage.
 */
package com.torroza.utils;

import android.net.Uri;
import android.os.Environment;

import com.torroza.date.DateDifference;

import java.io.File;
import java.util.Comparator;
import java.util.GregorianCalendar;

/**
 * The natural order is sequence ascending. Because Comparable is raw, compareTo throws
 * ClassCastException when given anything other than a HistoryEntry.
 */
public final class HistoryEntry implements Comparable {
    /**
     * Has 13 entries so that indices 1 to 12 line up with 1-based numbers, and index 0 is filler.
     */
    private static final String[] monthNames = {
        "", "\u0641\u0631\u0648\u0631\u062f\u06cc\u0646", "\u0627\u0631\u062f\u06cc\u0628\u0647\u0634\u062a",
        "\u062e\u0631\u062f\u0627\u062f", "\u062a\u06cc\u0631", "\u0645\u0631\u062f\u0627\u062f",
        "\u0634\u0647\u0631\u06cc\u0648\u0631", "\u0645\u0647\u0631", "\u0622\u0628\u0627\u0646",
        "\u0622\u0630\u0631", "\u062f\u06cc", "\u0628\u0647\u0645\u0646", "\u0627\u0633\u0641\u0646\u062f"
    };

    /**
     * Uses explicit greater-than and less-than tests instead of subtracting, because the
     * difference of two long values cannot be returned as an int. Equal times give 0.
     */
    public static final Comparator<HistoryEntry> byTimeAsc = new Comparator() {
        @Override
        public int compare(Object obj, Object obj1) {
            HistoryEntry a = (HistoryEntry) obj;
            HistoryEntry b = (HistoryEntry) obj1;
            if (a.timeMillis > b.timeMillis)
                return 1;
            return a.timeMillis >= b.timeMillis ? 0 : -1;
        }
    };

    /**
     * Uses the same tests as byTimeAsc with the operands swapped, so the newest record sorts
     * first.
     */
    public static final Comparator<HistoryEntry> byTimeDesc = new Comparator() {
        @Override
        public int compare(Object obj, Object obj1) {
            HistoryEntry a = (HistoryEntry) obj;
            HistoryEntry b = (HistoryEntry) obj1;
            if (b.timeMillis > a.timeMillis)
                return 1;
            return b.timeMillis >= a.timeMillis ? 0 : -1;
        }
    };

    public static final Comparator<HistoryEntry> byDayDesc = new Comparator() {
        @Override
        public int compare(Object obj, Object obj1) {
            HistoryEntry a = (HistoryEntry) obj;
            HistoryEntry b = (HistoryEntry) obj1;
            // Larger day first: with a.day 12 and b.day 5, this returns 5 - 12 = -7, so a is
            // placed before b.
            return b.day - a.day;
        }
    };

    public static final Comparator<HistoryEntry> byDayAsc = new Comparator() {
        @Override
        public int compare(Object obj, Object obj1) {
            HistoryEntry a = (HistoryEntry) obj;
            HistoryEntry b = (HistoryEntry) obj1;
            // Smaller day first: with a.day 5 and b.day 12, this returns -7, so a is placed before
            // b.
            return a.day - b.day;
        }
    };

    public static final Comparator<HistoryEntry> bySequenceDesc = new Comparator() {
        @Override
        public int compare(Object obj, Object obj1) {
            HistoryEntry a = (HistoryEntry) obj;
            HistoryEntry b = (HistoryEntry) obj1;
            // The reverse of compareTo, so the highest sequence comes first.
            return b.sequence - a.sequence;
        }
    };

    public static final Comparator<HistoryEntry> byDayIndex = new Comparator() {
        @Override
        public int compare(Object obj, Object obj1) {
            HistoryEntry a = (HistoryEntry) obj;
            HistoryEntry b = (HistoryEntry) obj1;
            // dayIndex is only as current as the last constructor or setTimeMillis call. Records
            // built with the no-arg constructor all carry 0 and compare as equal.
            return a.dayIndex - b.dayIndex;
        }
    };

    public static final Comparator<HistoryEntry> byDayIndexDesc = new Comparator() {
        @Override
        public int compare(Object obj, Object obj1) {
            HistoryEntry a = (HistoryEntry) obj;
            HistoryEntry b = (HistoryEntry) obj1;
            return b.dayIndex - a.dayIndex;
        }
    };

    public static final Comparator<HistoryEntry> byNameAsc = new Comparator() {
        @Override
        public int compare(Object obj, Object obj1) {
            HistoryEntry a = (HistoryEntry) obj;
            HistoryEntry b = (HistoryEntry) obj1;
            // Uppercasing both titles makes the order ignore case, using the default locale. A
            // null title throws NullPointerException.
            return a.title.toUpperCase().compareTo(b.title.toUpperCase());
        }
    };

    public static final Comparator<HistoryEntry> byNameDesc = new Comparator() {
        @Override
        public int compare(Object obj, Object obj1) {
            HistoryEntry a = (HistoryEntry) obj;
            HistoryEntry b = (HistoryEntry) obj1;
            return b.title.toUpperCase().compareTo(a.title.toUpperCase());
        }
    };

    @Override
    public final int compareTo(Object obj) {
        return sequence - ((HistoryEntry) obj).sequence;
    }

    /**
     * Returns a file URI only when fileName is not the literal "no" and the file exists under
     * torroza/mohasebe on external storage. In every other case it returns null, so callers
     * must check for null. A null fileName, as left by the no-arg constructor, throws
     * NullPointerException at the equals call.
     */
    public final Uri getFileUri() {
        if (!fileName.equals("no")) {
            String path = Environment.getExternalStorageDirectory().toString();
            File file = new File(path + "/torroza/mohasebe/", fileName);
            if (file.exists())
                return Uri.fromFile(file);
        }
        return null;
    }

    /**
     * The result comes from DateDifference.daysUntilDate(day, month), so day and month must be set
     * before this runs.
     */
    private int computeDayIndex() {
        GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        return DateDifference.daysUntilDate(day, month);
    }

    public final String getMonthName() {
        // Indexes monthNames by the day field, so day must be between 0 and 12, or this throws
        // ArrayIndexOutOfBoundsException.
        return monthNames[day];
    }

    public final void setTimeMillis(long time) {
        timeMillis = time;
        // Recomputing here keeps dayIndex consistent for the byDayIndex comparators after the time
        // changes.
        dayIndex = computeDayIndex();
    }

    /**
     * Leaves every field at its default: numbers are 0, strings are null, and dayIndex is not
     * computed. fileName and title must be set before getFileUri or the name comparators are used.
     */
    public HistoryEntry() {
        // all fields zero-initialized by default
    }

    public HistoryEntry(String title, int month, int day, int amount,
            int priority, int kind, long timeMillis, String fileName,
            String label) {
        sequence = 0;
        this.title = title;
        this.month = month;
        this.day = day;
        this.amount = amount;
        this.priority = priority;
        this.kind = kind;
        this.timeMillis = timeMillis;
        this.fileName = fileName;
        this.label = label;
        flag = 0;
        state = 0;
        score = 0;
        // Runs last because it reads day and month, which are assigned above. sequence, flag,
        // state and score start at 0 and are left for the caller to set.
        dayIndex = computeDayIndex();
    }

    public int dayIndex;
    public String fileName;
    public int flag;
    public String label;
    public int month;
    public int day;
    public long timeMillis;
    public int sequence;
    public String title;
    public int kind;
    /**
     * state is package-private, unlike the other fields, so only code in com.torroza.utils can
     * read or set it directly.
     */
    int state;
    public int amount;
    public int priority;
    public int score;
}
