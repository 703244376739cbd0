/*
 * Backs up and restores files by multipart POST requests to a server. The base URL comes from a
 * system property, with a fixed default. uploadFile sends a file with a user ID and reports
 * whether the HTTP response succeeded. downloadFile asks for one of two backup kinds and writes
 * the reply body to external storage, or shows a toast through the held Activity when the request
 * fails. Both calls block on execute(), so they run off the UI thread, which is why the toast is
 * posted back with runOnUiThread.
 */
package com.torroza.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class BackupManager {
    final Activity activity;

    public BackupManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The file part uses the filename as both its form field name and its file name; the outcome
     * is read from the status code after the response is closed.
     */
    public static boolean uploadFile(File sourceFile, String filename,
                                     MediaType mediaType, String userId) throws IOException {
        final OkHttpClient client = new OkHttpClient();
        final MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(MultipartBody.Part.createFormData(filename, filename,
                        RequestBody.create(mediaType, sourceFile)))
                .addFormDataPart("userID", userId)
                .build();
        final Request request = new Request.Builder()
                .url(System.getProperty("mohasebe.backup", "https://files.example/mbackup") + "/upload.php")
                .method("POST", requestBody).build();
        Response response = client.newCall(request).execute();
        response.close();
        return response.isSuccessful();
    }

    /**
     * backupType is sent as "fileID" and also picks the local target. The value 1 writes the
     * "dates" file; any other value writes settings.xml.
     */
    public boolean downloadFile(final int backupType, String userId)
            throws IOException {
        final boolean[] result = new boolean[1];
        final OkHttpClient client = new OkHttpClient();
        final MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userID", userId).addFormDataPart("fileID", String.valueOf(backupType))
                .build();
        final Request request = new Request.Builder()
                .url(System.getProperty("mohasebe.backup", "https://files.example/mbackup") + "/download.php")
                .method("POST", requestBody).build();
        Response response = client.newCall(request).execute();
        // On failure nothing is written, result[0] stays false, and a fixed message is shown to
        // the user.
        if (!response.isSuccessful()) {
            response.close();
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastHelper.showToast(activity,
                            "\u0641\u0627\u06cc\u0644 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0628\u0631 \u0631\u0648\u06cc \u0633\u0631\u0648\u0631 \u0645\u0648\u062c\u0648\u062f \u0646\u06cc\u0633\u062a",
                            ToastHelper.DURATION_SHORT);
                }
            });
        } else {
            // The parent directory is created first so that the FileOutputStream below can create
            // the target file inside it.
            File file = new File(Environment.getExternalStorageDirectory(),
                    "torroza/mohasebe");
            if (!file.exists()) {
                file.mkdirs();
            }

            if (backupType == 1) {
                file = new File(Environment.getExternalStorageDirectory(),
                        "torroza/mohasebe/dates");
            } else {
                file = new File(Environment.getExternalStorageDirectory(),
                        "torroza/mohasebe/settings.xml");
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The whole body is read into memory before it is written, and the finally block
                // closes the file even if the write throws.
                out.write(response.body().bytes());
            } finally {
                out.close();
            }
            result[0] = true;
        }
        return result[0];
    }
}
