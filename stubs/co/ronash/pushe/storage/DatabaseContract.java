// Stand-in for the Pushe SDK's database contract: task types and the one SQLite database of tasks, notifications and data records.
package co.ronash.pushe.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseContract {
    private DatabaseContract() {
    }

    public enum TaskType {
        DB_TASK_TYPE_NETWORK(1), DB_TASK_TYPE_NONE_NETWORK(2), DB_TASK_TYPE_PENDING(3);

        private final int value;

        TaskType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static Helper helper;

    /** One helper per application. */
    static synchronized Helper helper(Context context) {
        Context application = context.getApplicationContext();
        if (helper == null || helper.context != application) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(application);
        }
        return helper;
    }

    static final class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, "pushe.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE _task_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, network_required INTEGER,"
                    + " is_periodic INTEGER, next_try_time INTEGER, back_off_count INTEGER, task_delay INTEGER,"
                    + " tag TEXT, task_type INTEGER, created_at TEXT)");
            db.execSQL("CREATE TABLE _notification_table (message_id TEXT PRIMARY KEY, type INTEGER, status INTEGER,"
                    + " time INTEGER)");
            db.execSQL("CREATE TABLE _data_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, data TEXT,"
                    + " timestamp INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
