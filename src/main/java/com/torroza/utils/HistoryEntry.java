/*
 * Holds one saved history record: a title, day, month, time and an optional file name, plus
 * counters. It also supplies static comparators that sort lists of records by time, month, derived
 * day index, id or title. The derived dayIndex is computed through DateDifference when the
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

/**
 * The natural order is id ascending.
 */
public final class HistoryEntry implements Comparable<HistoryEntry> {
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
    public static final Comparator<HistoryEntry> byTimeAsc = new Comparator<HistoryEntry>() {
        @Override
        public int compare(HistoryEntry a, HistoryEntry b) {
            if (a.timeMillis > b.timeMillis)
                return 1;
            return a.timeMillis >= b.timeMillis ? 0 : -1;
        }
    };

    /**
     * Uses the same tests as byTimeAsc with the operands swapped, so the newest record sorts
     * first.
     */
    public static final Comparator<HistoryEntry> byTimeDesc = new Comparator<HistoryEntry>() {
        @Override
        public int compare(HistoryEntry a, HistoryEntry b) {
            if (b.timeMillis > a.timeMillis)
                return 1;
            return b.timeMillis >= a.timeMillis ? 0 : -1;
        }
    };

    public static final Comparator<HistoryEntry> byMonthDesc = new Comparator<HistoryEntry>() {
        @Override
        public int compare(HistoryEntry a, HistoryEntry b) {
            // Larger month first: with a.month 12 and b.month 5, this returns 5 - 12 = -7, so a is
            // placed before b.
            return b.month - a.month;
        }
    };

    public static final Comparator<HistoryEntry> byMonthAsc = new Comparator<HistoryEntry>() {
        @Override
        public int compare(HistoryEntry a, HistoryEntry b) {
            // Smaller month first: with a.month 5 and b.month 12, this returns -7, so a is placed before
            // b.
            return a.month - b.month;
        }
    };

    public static final Comparator<HistoryEntry> byIdDesc = new Comparator<HistoryEntry>() {
        @Override
        public int compare(HistoryEntry a, HistoryEntry b) {
            // The reverse of compareTo, so the highest id comes first.
            return b.id - a.id;
        }
    };

    public static final Comparator<HistoryEntry> byDayIndex = new Comparator<HistoryEntry>() {
        @Override
        public int compare(HistoryEntry a, HistoryEntry b) {
            // dayIndex is only as current as the last constructor or setTimeMillis call. Records
            // built with the no-arg constructor all carry 0 and compare as equal.
            return a.dayIndex - b.dayIndex;
        }
    };

    public static final Comparator<HistoryEntry> byDayIndexDesc = new Comparator<HistoryEntry>() {
        @Override
        public int compare(HistoryEntry a, HistoryEntry b) {
            return b.dayIndex - a.dayIndex;
        }
    };

    public static final Comparator<HistoryEntry> byNameAsc = new Comparator<HistoryEntry>() {
        @Override
        public int compare(HistoryEntry a, HistoryEntry b) {
            // Uppercasing both titles makes the order ignore case, using the default locale. A
            // null title throws NullPointerException.
            return a.title.toUpperCase().compareTo(b.title.toUpperCase());
        }
    };

    public static final Comparator<HistoryEntry> byNameDesc = new Comparator<HistoryEntry>() {
        @Override
        public int compare(HistoryEntry a, HistoryEntry b) {
            return b.title.toUpperCase().compareTo(a.title.toUpperCase());
        }
    };

    @Override
    public final int compareTo(HistoryEntry other) {
        return id - other.id;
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
     * The result comes from DateDifference.daysUntilDate(month, day), so month and day must be set
     * before this runs.
     */
    private int computeDayIndex() {
        return DateDifference.daysUntilDate(month, day);
    }

    public final String getMonthName() {
        // Indexes monthNames by the month field, so month must be between 0 and 12, or this throws
        // ArrayIndexOutOfBoundsException.
        return monthNames[month];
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

    public HistoryEntry(String title, int day, int month, int year,
            int hour, int minute, long timeMillis, String fileName,
            String description) {
        id = 0;
        this.title = title;
        this.day = day;
        this.month = month;
        this.year = year;
        this.hour = hour;
        this.minute = minute;
        this.timeMillis = timeMillis;
        this.fileName = fileName;
        this.description = description;
        disabled = 0;
        remind = 0;
        categoryId = 0;
        // Runs last because it reads day and month, which are assigned above. id, disabled,
        // remind and categoryId start at 0 and are left for the caller to set.
        dayIndex = computeDayIndex();
    }

    public int dayIndex;
    public String fileName;
    public int disabled;
    public String description;
    public int day;
    public int month;
    public long timeMillis;
    public int id;
    public String title;
    public int minute;
    /**
     * remind is package-private, unlike the other fields, so only code in com.torroza.utils can
     * read or set it directly.
     */
    int remind;
    public int year;
    public int hour;
    public int categoryId;
}
