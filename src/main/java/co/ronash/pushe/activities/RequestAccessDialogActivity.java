/*
 * Asks the user, in a custom dialog layout, whether the device IMEI may be used. It stores the
 * answer in the preference "__pushe_use_imei_stat" (accept 1, reject 0, close or cancel -1 when
 * nothing was stored) and reports it as event "t27" with an "imei_state" of "accept", "reject" or
 * "na". onCreate reads the title, message, icon URL and button texts from the intent, then
 * schedules a task. The task inflates the layout, wires the accept, cancel and close views and the
 * cancel listener, downloads the icon, and posts create-and-show to the UI thread. Every answer
 * dismisses the dialog and finishes the activity; a missing or empty message finishes it at once.
 */
package co.ronash.pushe.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.ronash.pushe.R;
import co.ronash.pushe.device.ImeiReader;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.event.EventTracker;
import co.ronash.pushe.service.ImageDownloader;
import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.task.BaseTask;
import co.ronash.pushe.task.TaskScheduler;

public class RequestAccessDialogActivity extends Activity {
    String privacyTitle;
    String privacyMessage;
    String okButtonText;
    String cancelButtonText;
    String iconUrl;
    /**
     * Checked only in onCreate, where a new instance always holds false. The UI thread sets it to
     * true after show(), and each answer sets it back to false.
     */
    boolean dialogShowing = false;
    AlertDialog dialog = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null for missing keys, and any exception is swallowed. Either way
        // the null checks below handle the fields that are left null.
        try {
            privacyTitle = getIntent().getStringExtra("privacy_title");
            privacyMessage = getIntent().getStringExtra("privacy_msg");
            iconUrl = getIntent().getStringExtra("icon");
            okButtonText = getIntent().getStringExtra("ok_btn");
            cancelButtonText = getIntent().getStringExtra("cancel_btn");
        }catch (Exception ignored){}
        if (!dialogShowing) {
            TaskScheduler.getInstance(this).schedule(new BaseTask() {
                @Override
                public void onRun(Context context) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            RequestAccessDialogActivity.this);
                    // Runs on back-press cancellation, which setCancelable(true) allows. It stores
                    // and reports the same outcome as the close icon.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Only store "no answer" when no answer was stored before
                            if (PreferenceStore.getInstance(RequestAccessDialogActivity.this)
                                    .getInt("__pushe_use_imei_stat", -1) < 0) {
                                // An earlier accept (1) or reject (0) survives a later dismissal;
                                // only an absent or negative value is rewritten as -1.
                                PreferenceStore.getInstance(RequestAccessDialogActivity.this)
                                        .putInt("__pushe_use_imei_stat", -1);
                            }
                            dialogShowing = false;
                            RequestAccessDialogActivity activity = RequestAccessDialogActivity.this;
                            Pack pack = new Pack();
                            String state = "na";

                            pack.put("imei_state",state);
                            EventTracker.getInstance(activity).sendEvent("t27",pack);
                            // Dismisses the dialog before finishing so it is not left attached to
                            // a finishing activity.
                            RequestAccessDialogActivity.this.dialog.dismiss();
                            RequestAccessDialogActivity.this.finish();
                        }
                    });

                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(
                            R.layout.pushe_custom_dialog, null);

                    TextView contentTv = (TextView) dialogView
                            .findViewById(R.id.pusheDialogContentTv);
                    // Lets a long message scroll inside the text view instead of growing the
                    // dialog.
                    contentTv
                            .setMovementMethod(new ScrollingMovementMethod());
                    // The condition comes down to the message being non-null and non-empty. Only
                    // then is the dialog built at all.
                    if (privacyMessage != null && !(privacyMessage == null || privacyMessage.isEmpty())) {

                        // API 24 and later use the flags overload of fromHtml; older versions use
                        // the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            contentTv.setText(
                                    Html.fromHtml(
                                            privacyMessage,
                                            Html.FROM_HTML_MODE_COMPACT
                                                    | Html.FROM_HTML_MODE_LEGACY
                                                    | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
                            );
                        else
                            contentTv.setText(Html.fromHtml(privacyMessage));

                        TextView titleTv = (TextView) dialogView
                                    .findViewById(R.id.pusheDialogTitleTv);
                        titleTv.setText(privacyTitle);

                        Button btnAccept = (Button) dialogView
                                    .findViewById(R.id.pusheDialogOkBtn);
                        btnAccept
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Both branches store 1, so accepting always
                                            // overwrites any earlier answer, for example a stored
                                            // 0 becomes 1.
                                            if (PreferenceStore.getInstance(RequestAccessDialogActivity.this)
                                                    .getInt("__pushe_use_imei_stat", -1) >= 0) {
                                                PreferenceStore.getInstance(RequestAccessDialogActivity.this)
                                                        .putInt("__pushe_use_imei_stat", 1);
                                            } else if (PreferenceStore.getInstance(RequestAccessDialogActivity.this)
                                                    .getInt("__pushe_use_imei_stat", -1) < 0) {
                                                PreferenceStore.getInstance(RequestAccessDialogActivity.this)
                                                        .putInt("__pushe_use_imei_stat", 1);
                                            }
                                                dialogShowing = false;
                                            RequestAccessDialogActivity activity = RequestAccessDialogActivity.this;
                                            Pack pack = new Pack();
                                            String state = "accept";
                                            // The IMEI values are read only on accept. The second
                                            // is added only when it is non-empty and differs from
                                            // the first, so a device that reports the same number
                                            // twice sends only "imei".
                                            ImeiReader reader = new ImeiReader(activity);
                                            String firstImei = reader.getFirstImei();
                                            if(firstImei!=null && !firstImei.isEmpty())
                                                pack.put("imei",firstImei);
                                            String secondImei = reader.getSecondImei();
                                            if(secondImei!=null && !secondImei.isEmpty() && !secondImei.equals(firstImei))
                                                pack.put("imei_2",secondImei);

                                            pack.put("imei_state",state);
                                            EventTracker.getInstance(activity).sendEvent("t27",pack);
                                            dialog.dismiss();
                                            RequestAccessDialogActivity.this.finish();
                                        }
                                    });

                        // The layout's button text is replaced only when a non-empty text was
                        // supplied.
                        if (okButtonText != null && !okButtonText.isEmpty())
                                btnAccept.setText(okButtonText);

                        Button btnCancel = (Button) dialogView
                                    .findViewById(R.id.pusheDialogCancelBtn);
                        btnCancel
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Both branches store 0, so rejecting always
                                            // overwrites any earlier answer, for example a stored
                                            // 1 becomes 0.
                                            if (PreferenceStore.getInstance(RequestAccessDialogActivity.this)
                                                    .getInt("__pushe_use_imei_stat", -1) >= 0) {
                                                PreferenceStore.getInstance(RequestAccessDialogActivity.this)
                                                        .putInt("__pushe_use_imei_stat", 0);
                                            } else if (PreferenceStore.getInstance(RequestAccessDialogActivity.this)
                                                    .getInt("__pushe_use_imei_stat", -1) < 0) {
                                                PreferenceStore.getInstance(RequestAccessDialogActivity.this)
                                                        .putInt("__pushe_use_imei_stat", 0);
                                            }
                                            dialogShowing = false;
                                            RequestAccessDialogActivity activity = RequestAccessDialogActivity.this;
                                            Pack pack = new Pack();
                                            String state = "reject";

                                            pack.put("imei_state",state);
                                            EventTracker.getInstance(activity).sendEvent("t27",pack);
                                            dialog.dismiss();
                                            RequestAccessDialogActivity.this.finish();
                                        }
                                    });

                        if (cancelButtonText != null && !cancelButtonText.isEmpty())
                                btnCancel.setText(cancelButtonText);

                        // The download runs inside the scheduled task, before the dialog is shown.
                        // A null bitmap leaves the image view unchanged.
                        if(iconUrl != null && !iconUrl.isEmpty()) {
                            ImageDownloader imageDownloader = new ImageDownloader();
                            Bitmap icon = imageDownloader.downloadBitmap(iconUrl);
                            if(icon != null)
                                ((ImageView) dialogView
                                        .findViewById(R.id.pusheDialogIV)).setImageBitmap(icon);
                        }
                        // The close icon records the same "na" outcome as cancelling and keeps any
                        // earlier stored answer.
                        ImageView closeView = (ImageView) dialogView
                                .findViewById(R.id.pusheCloseIV);
                        closeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only store "no answer" when no answer was stored before
                                if (PreferenceStore.getInstance(RequestAccessDialogActivity.this)
                                        .getInt("__pushe_use_imei_stat", -1) < 0) {
                                    PreferenceStore.getInstance(RequestAccessDialogActivity.this)
                                            .putInt("__pushe_use_imei_stat", -1);
                                }
                                dialogShowing = false;
                                RequestAccessDialogActivity activity = RequestAccessDialogActivity.this;
                                Pack pack = new Pack();
                                String state = "na";

                                pack.put("imei_state",state);
                                EventTracker.getInstance(activity).sendEvent("t27",pack);
                                dialog.dismiss();
                                RequestAccessDialogActivity.this.finish();
                            }
                        });

                        builder.setView(dialogView);

                        // Allows the back key to cancel the dialog, which triggers the cancel
                        // listener above.
                        builder.setCancelable(true);

                        // Creation and show happen on the UI thread. The dialog field used by the
                        // click listeners is set here, before any of them can fire.
                        RequestAccessDialogActivity.this
                                .runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog = builder.create();
                                        dialog.show();
                                        dialogShowing = true;
                                    }
                                });

                    } else {
                        // With no message the activity finishes without storing a preference or
                        // sending an event.
                        RequestAccessDialogActivity.this.finish();
                    }

                }
            });
        }
    }
}
