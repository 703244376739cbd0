/*
 * Returns the rows of the salrooz table in the bundled "salrooz.db" asset database that fall on a
 * given month and day. One instance, built from the application context, is shared. getEntries
 * turns each row's year, name and who columns into a Record, in the order the query returns them.
 */
package com.torroza.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public final class SalroozDbHelper extends SQLiteAssetHelper {
    private static SalroozDbHelper instance;

    private SalroozDbHelper(Context context) {
        // Version 1 with setForcedUpgrade, so raising the version replaces the installed copy from
        // the asset.
        super(context, "salrooz.db", null, 1);
        setForcedUpgrade();
    }

    public static synchronized SalroozDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SalroozDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns an empty list when nothing matches. The year is not part of the filter, so entries
     * from every year on that date come back.
     */
    public final List<Record> getEntries(int month, int day) {
        List<Record> eventList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT year,name,who FROM salrooz WHERE month=" + month + " AND day=" + day;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int year = cursor.getInt(0);
                String name = cursor.getString(1);
                String who = cursor.getString(2);
                eventList.add(new Record(name, who, year));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return eventList;
    }
}
