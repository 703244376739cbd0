/*
 * Covers backup and restore from the settings page on drawer row 6, both to files on shadowed
 * external storage and to a BackupServer whose address is passed through a system property.
 * startWithData() launches the app, points storage at one fixed folder, deletes earlier backup
 * files, seeds one event and startHour 6, then opens settings. loseData() removes both, so
 * assertRestored() can tell a real restore from leftover state. A restore finishes the activity,
 * and assertRestored() relaunches through AppRunner to read the data afresh. Server steps are
 * awaited with waitFor(), which sleeps in real time and advances the main looper in turns.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import backup.BackupServer;

import com.torroza.utils.DatesDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Backup and restore from the settings screen (drawer row 6), on this device and on the backup
 * server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * The device's storage: one folder for the whole run, as DatabaseBackup keeps the folder it
     * first sees, and as a device has.
     */
    private static final File STORAGE = new File("target/storage").getAbsoluteFile();
    /**
     * Backups are expected here as a dates file and settings.xml.
     */
    private static final File FOLDER = new File(STORAGE, "torroza/mohasebe");

    /**
     * Starts with one event and startHour 6, no backup on the mounted storage and, when granted,
     * the storage permission given; opens the settings.
     */
    private static MainActivity startWithData(boolean granted) {
        MainActivity main = AppRunner.start();
        // Storage is redirected and marked mounted after launch but before any backup runs.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Files left by an earlier test would let a restore succeed, so both are deleted first.
        new File(FOLDER, "dates").delete();
        new File(FOLDER, "settings.xml").delete();
        if (granted) {
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // An event ten days ahead with its reminder on, which the restore checks find by its
        // title.
        AppRunner.addEvent(main, "birthday", 10, true);
        main.getSharedPreferences("settings", 0).edit().putInt("startHour", 6).commit();
        AppRunner.openRow(main, 6);
        return main;
    }

    /**
     * Taps the backup or recovery button, ticks the dialog's server box when asked and returns
     * the dialog.
     */
    private static Dialog open(MainActivity main, int buttonId, boolean server) {
        // Searching from the fragment container matches only the settings page's buttons.
        main.findViewById(R.id.frame_container).findViewById(buttonId).performClick();
        AppRunner.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticking the box sends the dialog's work to the server instead of the local folder.
        if (server) {
            ((CheckBox) dialog.findViewById(R.id.checkBox)).performClick();
        }
        return dialog;
    }

    /**
     * Loses the event and the setting, as happens between a backup and a restore.
     */
    private static void loseData(MainActivity main) {
        // Id 1 is taken as the seeded event's row; hasDate then confirms it is gone.
        DatesDatabaseHelper.getInstance(main).deleteDate(1);
        // Moving startHour to 9 makes a restore that skipped the settings fail the check for 6.
        main.getSharedPreferences("settings", 0).edit().putInt("startHour", 9).commit();
        assertFalse(DatesDatabaseHelper.getInstance(main).hasDate("birthday"));
    }

    /**
     * Follows the restart after a restore and checks that the event and the setting are back.
     */
    private static void assertRestored(MainActivity main) {
        // A restore finishes the activity. launch() resets the singletons, so the new run reads
        // the restored data rather than cached state.
        assertTrue(main.isFinishing());
        main = (MainActivity) AppRunner.launch(null);
        assertTrue(DatesDatabaseHelper.getInstance(main).hasDate("birthday"));
        assertEquals(6, main.getSharedPreferences("settings", 0).getInt("startHour", 0));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds. Timing out is not reported here; the
        // asserts after it catch that.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            AppRunner.idle(50);
        }
    }

    @Test
    public void aLocalBackupComesBackOnRestore() {
        MainActivity main = startWithData(true);
        Dialog dialog = open(main, R.id.backup, false);
        // The dialog shows the device code as digits, the code the server backup is fetched by.
        assertTrue(((TextView) dialog.findViewById(R.id.code)).getText().toString().matches("کد دستگاه شما : \\d+"));
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("تنظیمات نرم افزار با موفقیت ذخیره شد", AppRunner.toast());
        // Both files must exist, so a backup that wrote only one fails.
        assertTrue(new File(FOLDER, "dates").exists() && new File(FOLDER, "settings.xml").exists());

        loseData(main);
        open(main, R.id.recovery, false).findViewById(R.id.ok).performClick();
        assertEquals("تنظیمات نرم افزار با موفقیت بازیابی شد", AppRunner.toast());
        assertRestored(main);
    }

    @Test
    public void aRestoreWithNoBackupSaysSo() {
        MainActivity main = startWithData(true);
        // startWithData deleted both files, so there is nothing to restore.
        open(main, R.id.recovery, false).findViewById(R.id.ok).performClick();
        assertEquals("فایل پشتیبانی وجود ندارد", AppRunner.toast());
    }

    @Test
    public void withoutTheStoragePermissionItIsAskedWithItsRationale() {
        MainActivity main = startWithData(false);
        // With the permission not granted and the rationale flag set, a tap shows an explanation
        // dialog before any request is made.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        main.findViewById(R.id.frame_container).findViewById(R.id.backup).performClick();
        android.app.AlertDialog rationale = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(rationale).getMessage().toString().startsWith("جهت پشتیبان گیری"));
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(500);
        // Accepting the explanation requests the storage permission with request code 1425.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE + " 1425",
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0] + " " + shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aServerBackupIsDownloadedByTheDeviceCode() throws Exception {
        BackupServer server = new BackupServer();
        // The property carries the server's address and is set before launch, so the backup code
        // sees it.
        System.setProperty("mohasebe.backup", server.url());
        try {
            MainActivity main = startWithData(true);
            Dialog backup = open(main, R.id.backup, true);
            backup.findViewById(R.id.ok).performClick();
            // The dialog closes when the upload ends, so the toast is read only after that.
            waitFor(() -> !backup.isShowing());
            assertEquals("تنظیمات نرم افزار با موفقیت ذخیره شد", AppRunner.toast());

            loseData(main);
            // Deleting the local files leaves the server copy as the only source, so the restore
            // can succeed only by download.
            new File(FOLDER, "dates").delete();
            new File(FOLDER, "settings.xml").delete();
            open(main, R.id.recovery, true).findViewById(R.id.ok).performClick();
            // Waits for the restore to finish the activity; the extra idle runs what it posted.
            waitFor(() -> main.isFinishing());
            AppRunner.idle(500);
            assertRestored(main);
        } finally {
            // Stopping in finally ends the server even when an assert fails.
            server.stop();
        }
    }

    @Test
    public void withNoNetworkTheServerBoxClearsWithItsToast() {
        MainActivity main = startWithData(true);
        // With no network, ticking the server box is undone at once and a toast asks for a
        // connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CheckBox server = (CheckBox) open(main, R.id.backup, true).findViewById(R.id.checkBox);
        assertFalse(server.isChecked());
        assertEquals("جهت پشتیبانی روی سرور به اینترنت متصل شوید.", AppRunner.toast());
    }
}
