/*
 * Keeps an alarm-driven task queue in SQLite. Tasks live in three in-memory maps keyed by tag:
 * network, non-network and pending. The constructor loads each map from the database, and saveAll
 * writes it back. checkTasks moves each due task into the pending map and starts
 * FallbackGcmTaskRunner with its tag. It runs network tasks only while a connection is present,
 * and keeps a 15-minute repeating alarm while queued tasks remain. Callers share one process-wide
 * instance obtained from getInstance.
 */
package co.ronash.pushe.task.scheduler.fallback;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.Formats;
import co.ronash.pushe.message.PermissionUtils;
import co.ronash.pushe.receiver.FallbackGcmNetworkManagerReceiver;
import co.ronash.pushe.service.FallbackGcmTaskRunner;
import co.ronash.pushe.storage.DatabaseContract.TaskType;
import co.ronash.pushe.storage.TaskDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskManager {

    /**
     * Published with double-checked locking in getInstance; volatile makes other threads see a
     * fully constructed manager.
     */
    private static volatile TaskManager instance;
    /**
     * Context from the first getInstance call; later calls return the existing instance and ignore
     * their argument.
     */
    private Context context;
    private AlarmManager alarmManager;
    private TaskList noneNetworkTasks;
    private TaskList networkTasks;
    private TaskList pendingTasks;
    private TaskDatabase database;
    /**
     * Non-null only while this process has registered the repeating check alarm; scheduleAlarm and
     * checkTasks use it as that flag.
     */
    private PendingIntent alarmIntent;
    /**
     * Wall-clock milliseconds of the last checkTasks pass that was not skipped; it starts at 0, so
     * the first call runs.
     */
    private long lastCheckTime;

    private TaskManager(Context context) {
        this.context = context;

        if (database == null) {
            database = new TaskDatabase(this.context);
        }
        // Open the database if it is not open yet
        if (database.db == null || database.db != null && !database.db.isOpen()) {
            database.db = database.dbHelper.getWritableDatabase();
        }
        // Each list is rebuilt from the rows of its task_type, so tasks survive a process restart;
        // tasks that were pending are loaded into pendingTasks and are not started again by
        // checkTasks.
        networkTasks = new TaskList(database.getTasksByType(TaskType.DB_TASK_TYPE_NETWORK.getValue()));
        noneNetworkTasks = new TaskList(database.getTasksByType(TaskType.DB_TASK_TYPE_NONE_NETWORK.getValue()));
        pendingTasks = new TaskList(database.getTasksByType(TaskType.DB_TASK_TYPE_PENDING.getValue()));
    }

    public synchronized void checkTasks() {
        long currentTime = new Date().getTime();
        // Calls closer than 500 ms apart are dropped, e.g. checks at 1000 and 1300 ms run only
        // once.
        if (currentTime - lastCheckTime < 500) {
            return;
        }
        lastCheckTime = currentTime;
        {
            // Non-network tasks are started regardless of connectivity.
            startDueTasks(noneNetworkTasks);
            noneNetworkTasks.saveAll();
            boolean networkConnected = true;
            // Without ACCESS_NETWORK_STATE the connection cannot be queried, so network tasks are
            // treated as runnable.
            if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                networkConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            }
            if (networkConnected) {
                startDueTasks(networkTasks);
                networkTasks.saveAll();
            }
            // Pending tasks do not count here; once both queues are empty the alarm is cancelled
            // and alarmIntent cleared, so scheduleAlarm can register a new one later.
            if (networkTasks.size() + noneNetworkTasks.size() > 0) {
                scheduleAlarm();
            } else if (alarmIntent != null){
                if (alarmManager == null) {
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                }
                alarmManager.cancel(alarmIntent);
                alarmIntent = null;
            }
        }
    }

    /**
     * Looks up pending tasks only, i.e. those already handed to FallbackGcmTaskRunner; returns
     * null for a tag still waiting or unknown.
     */
    public synchronized Task getTask(String tag) {
        return pendingTasks.tasks.get(tag);
    }

    private synchronized void startDueTasks(TaskList taskList) {
        long currentTime = new Date().getTime();
        // Due tasks are gathered first and moved afterwards, because removing them from the map
        // while iterating its values would fail.
        List<Task> dueTasks = new ArrayList<>();
        for (Task task : taskList) {
            // A task is due once nextTryTime, in epoch milliseconds, has passed.
            if (task.nextTryTime <= currentTime) {
                dueTasks.add(task);
            }
        }
        for (Task task : dueTasks){
            // Removing first deletes the task's row, so the following saveAll finds no row for the
            // old rowId and inserts a fresh one with the pending type.
            removeFromStore(task);
            addPendingTask(task);
            // The runner receives only the action and tag; the task itself stays in pendingTasks
            // for lookup.
            Intent intent = new Intent(context, FallbackGcmTaskRunner.class);
            intent.setAction("co.ronash.pushe.ACTION_TASK_READY");
            intent.putExtra("task_tag", task.tag);
            context.startService(intent);
        }
    }

    /**
     * Files a task under networkTasks or noneNetworkTasks by requiresNetwork and persists it; a
     * task whose row still exists keeps that row unchanged, because saveAll inserts only missing
     * rows.
     */
    private synchronized void storeTask(Task task) {
        if (task.requiresNetwork) {
            task.type = TaskType.DB_TASK_TYPE_NETWORK.getValue();
            networkTasks.add(task);
            networkTasks.saveAll();
        } else {
            task.type = TaskType.DB_TASK_TYPE_NONE_NETWORK.getValue();
            noneNetworkTasks.add(task);
            noneNetworkTasks.saveAll();
        }
    }

    /**
     * requiresNetwork must be the same as when the task was stored, or the wrong map is touched;
     * the row is deleted by rowId in either case.
     */
    private synchronized void removeFromStore(Task task) {
        if (task.requiresNetwork) {
            networkTasks.remove(task);
        } else
            noneNetworkTasks.remove(task);
    }

    private synchronized void addPendingTask(Task task) {
        task.type = TaskType.DB_TASK_TYPE_PENDING.getValue();
        pendingTasks.add(task);
        pendingTasks.saveAll();
    }

    public static TaskManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * These static entry points reach the private scheduling and storage methods through a manager
     * the caller already holds.
     */
    public static void rescheduleAlarm(TaskManager manager) {
        manager.scheduleAlarm();
    }

    public static void removeTask(TaskManager manager, Task task) {
        manager.removePendingTask(task);
    }

    /**
     * Returns null until getInstance has run, and never creates the manager.
     */
    public static TaskManager peekInstance() {
        return instance;
    }

    public static void saveTask(TaskManager manager, Task task) {
        manager.storeTask(task);
    }

    /**
     * Registers at most one alarm while alarmIntent is set; the CHECK_TASKS broadcast recurs
     * roughly every 15 minutes of elapsed time without waking the device. The fixed request code
     * with FLAG_UPDATE_CURRENT reuses one PendingIntent, so registering again after a restart
     * replaces the earlier alarm.
     */
    private void scheduleAlarm(){
        if (alarmIntent == null) {
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            Intent intent = new Intent(context, FallbackGcmNetworkManagerReceiver.class);
            intent.setAction("co.ronash.pushe.CHECK_TASKS");
            alarmIntent = PendingIntent.getBroadcast(context, 51729, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent);
        }
    }

    /**
     * Deletes the task's row and drops it from pendingTasks.
     */
    private synchronized void removePendingTask(Task task) {
        pendingTasks.remove(task);
        pendingTasks.saveAll();
    }

    /**
     * Tasks keyed by tag, so adding a second task with the same tag replaces the first in memory;
     * inserts and deletes go through the enclosing manager's database.
     */
    private final class TaskList implements Iterable<Task> {
        Map<String, Task> tasks;
        public TaskList(List<Task> tasks) {
            this.tasks = new HashMap<>();
            // A null list yields an empty map.
            if (tasks == null)
                return;
            for (int i = 0; i < tasks.size(); i++){
                add(tasks.get(i));
            }
        }

        public final void add(Task task) {
            tasks.put(task.tag, task);
        }

        public final void remove(Task task) {
            tasks.remove(task.tag);
            String[] whereArgs = {String.valueOf(task.rowId)};
            // Deletes by rowId; a count other than one, such as for a task never saved, is only
            // logged.
            if (database.db.delete("_task_table", "_id = ? ", whereArgs) != 1) {
                Logger.info("Removing single task from android sqlite DB affected 0 row or more than 1 rows");
            }
        }

        public final int size() {
            return tasks.size();
        }

        // Inserts the tasks that are not stored in the database yet
        public final void saveAll() {
            for (Task task : tasks.values()) {
                long rowId;
                if (task == null) {
                    Logger.error("The task passed to insertTask was null.");
                    rowId = 0L;
                } else {
                    // Existence is checked by rowId alone, so a task whose row already exists is
                    // not rewritten even if its fields changed.
                    String query = "SELECT * FROM _task_table t WHERE t._id = " + task.rowId;
                    Cursor cursor = database.db.rawQuery(query, null);
                    boolean exists = cursor.moveToFirst();
                    cursor.close();
                    if (exists) {
                        rowId = task.rowId;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("network_required", task.requiresNetwork);
                        values.put("is_periodic", task.periodic);
                        // Times are stored in whole seconds: a delayMs of 90500 is written as 90.
                        values.put("next_try_time", task.nextTryTime / 1000L);
                        values.put("back_off_count", task.backOffCount);
                        values.put("task_delay", task.delayMs / 1000L);
                        values.put("tag", task.tag);
                        values.put("task_type", task.type);
                        values.put("created_at", Formats.formatDate(new Date(), "yyyy-MM-dd kk:mm:ss"));
                        // A failed insert returns -1, which is stored in rowId, so the next
                        // saveAll finds no such row and inserts again.
                        rowId = database.db.insert("_task_table", null, values);
                        if (rowId == -1L) {
                            Logger.error("Inserting single task to android sqlite DB failed.");
                        }
                    }
                }
                task.rowId = rowId;
            }
        }

        @Override
        public final Iterator<Task> iterator() {
            return tasks.values().iterator();
        }
    }

    /**
     * Mutable record of one task; times are epoch milliseconds in memory, rowId links it to its
     * row and type names the list it belongs to.
     */
    public static final class Task {
        public long nextTryTime;
        public long delayMs;
        public boolean requiresNetwork;
        public boolean periodic;
        public int type;
        public long rowId;
        public String tag;
        public int backOffCount;

        public Task() {

        }

        public final void updateNextTryTime() {
            // With backOffCount 3 the next try is now plus 2000 + 8 * 1000 = 10000 ms; with 0 it
            // is now plus delayMs.
            if (backOffCount == 0)
                nextTryTime = new Date().getTime() + delayMs;
            else
                // Back off exponentially: 2 seconds plus 2^backOffCount seconds
                nextTryTime = new Date().getTime() + 2000 + ((int) Math.pow(2, backOffCount)) * 1000;
        }
    }
}
