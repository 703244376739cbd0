// Stand-in for the Pushe SDK's store of the notification messages already shown, in _notification_table.
package co.ronash.pushe.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class NotificationStore {
    private final DatabaseContract.Helper helper;
    private SQLiteDatabase db;

    private NotificationStore(Context context) {
        helper = DatabaseContract.helper(context);
    }

    public static NotificationStore getInstance(Context context) {
        return new NotificationStore(context);
    }

    public static int defaultStatus() {
        return 0;
    }

    public void prepare() {
        db = helper.getWritableDatabase();
    }

    public boolean contains(String messageId) {
        Cursor cursor = db.query("_notification_table", null, "message_id = ?", new String[] {String.valueOf(messageId)},
                null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public void insert(String messageId, int type, int status, long time) {
        ContentValues values = new ContentValues();
        values.put("message_id", String.valueOf(messageId));
        values.put("type", type);
        values.put("status", status);
        values.put("time", time);
        db.insert("_notification_table", null, values);
    }
}
