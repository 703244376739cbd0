// Stand-in for the Pushe SDK's task database: reads the stored tasks of one type from _task_table.
package co.ronash.pushe.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import co.ronash.pushe.task.scheduler.fallback.TaskManager;

public class TaskDatabase {
    public SQLiteDatabase db;
    public SQLiteOpenHelper dbHelper;

    public TaskDatabase(Context context) {
        dbHelper = DatabaseContract.helper(context);
    }

    /** Times are stored in seconds and read back in milliseconds. */
    public List<TaskManager.Task> getTasksByType(int type) {
        List<TaskManager.Task> tasks = new ArrayList<>();
        Cursor cursor = db.query("_task_table", null, "task_type = ?", new String[] {String.valueOf(type)},
                null, null, null);
        while (cursor.moveToNext()) {
            TaskManager.Task task = new TaskManager.Task();
            task.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            task.requiresNetwork = cursor.getInt(cursor.getColumnIndexOrThrow("network_required")) != 0;
            task.periodic = cursor.getInt(cursor.getColumnIndexOrThrow("is_periodic")) != 0;
            task.nextTryTime = cursor.getLong(cursor.getColumnIndexOrThrow("next_try_time")) * 1000L;
            task.backOffCount = cursor.getInt(cursor.getColumnIndexOrThrow("back_off_count"));
            task.delayMs = cursor.getLong(cursor.getColumnIndexOrThrow("task_delay")) * 1000L;
            task.tag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
            task.type = type;
            tasks.add(task);
        }
        cursor.close();
        return tasks;
    }
}
