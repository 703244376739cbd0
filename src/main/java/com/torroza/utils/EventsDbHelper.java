/*
 * Reads event titles and holiday flags for a date from the bundled "events.db" asset database,
 * which has one table per calendar type. A single instance, built from the application context, is
 * shared. getEvents first adjusts day 29 or 30 of lunar months 2 and 11 using the per-year month
 * lengths in the years table. It then returns each matching title paired with whether its state is
 * "true".
 */
package com.torroza.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public final class EventsDbHelper extends SQLiteAssetHelper {
    private static EventsDbHelper instance;

    private EventsDbHelper(Context context) {
        // Version 6 with setForcedUpgrade: an installed copy with an older version is replaced
        // from the asset instead of being migrated.
        super(context, "events.db", null, 6);
        setForcedUpgrade();
    }

    public static synchronized EventsDbHelper getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the shared instance from holding on to an
            // activity.
            instance = new EventsDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * calendarType is inserted as the table name, so it must name a table in events.db, such as
     * "qamari". The method returns an empty list when no row matches.
     */
    public final List<Pair<String, Boolean>> getEvents(String calendarType, int year, int month, int day) {
        List<Pair<String, Boolean>> eventList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // When this lunar month has only 29 days, the events of day 30 are looked up
        if (calendarType.equals("qamari")) {
            if (month == 2 || month == 11) {
                if (day == 29 || day == 30) {
                    Cursor cursor = db.rawQuery("SELECT days FROM years WHERE year=" + year, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String daysString = cursor.getString(0);
                        int daysInMonth = 0;
                        if (!daysString.equals("")) {
                            // The comma list holds one length per month, read at index month - 1:
                            // days[1] for month 2 and days[10] for month 11. Example: if days[1]
                            // is "29", a request for month 2, day 29 reads the day 30 events. A
                            // 30-day month leaves day unchanged.
                            String[] days = daysString.split(",");
                            if (month == 2) daysInMonth = Integer.valueOf(days[1]);
                            else if (month == 11) daysInMonth = Integer.valueOf(days[10]);
                            if (daysInMonth == 29) day = 30;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        String query = "SELECT title,state FROM " + calendarType + " WHERE month=" + month + " AND day=" + day;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String title = cursor.getString(0);
                String state = cursor.getString(1);
                // Any state other than exactly "true", including null-free values such as "false"
                // or "", counts as not a holiday.
                boolean holiday = state.equals("true");
                eventList.add(new Pair<>(title, holiday));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return eventList;
    }
}
