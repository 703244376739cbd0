// Stand-in for the Pushe SDK's store of tracked events (_data_table) and the app's installer.
package co.ronash.pushe.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import co.ronash.pushe.storage.TaskDatabase;

public class DeviceDataStore {
    private final Context context;
    private final SQLiteDatabase db;

    public DeviceDataStore(Context context) {
        this.context = context;
        db = new TaskDatabase(context).dbHelper.getWritableDatabase();
    }

    public void insert(String eventId, String data) {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("data", data);
        values.put("timestamp", System.currentTimeMillis());
        db.insert("_data_table", null, values);
    }

    /** Stored order. */
    public List<DataRecord> getRecords() {
        List<DataRecord> records = new ArrayList<>();
        Cursor cursor = db.query("_data_table", null, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            DataRecord record = new DataRecord();
            record.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            record.eventId = cursor.getString(cursor.getColumnIndexOrThrow("event_id"));
            record.data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
            record.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
            records.add(record);
        }
        cursor.close();
        return records;
    }

    public void remove(DataRecord record) {
        db.delete("_data_table", "_id = ?", new String[] {String.valueOf(record.id)});
    }

    /** Null for an app installed directly rather than from a store. */
    public String getInstaller() {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
