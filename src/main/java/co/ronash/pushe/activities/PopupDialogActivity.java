/*
 * Shows an alert dialog built from the intent extras when the intent action is
 * "co.ronash.pushe.OPEN_DIALOG", and finishes the activity when a button is pressed or the dialog
 * is cancelled. onCreate turns the extras into a Pack and schedules a task. That task picks either
 * the dialog fields (prefixed "d_") or the general fields, adds up to three action buttons and
 * optional text inputs, and posts the create-and-show step to the UI thread. The button listeners
 * read firstInput, secondInput and their labels, which the same task fills before the dialog is
 * shown. They send the typed text as an event and then run the button's action in another
 * scheduled task. Code in this class only ever sets the static active flag to false.
 */
package co.ronash.pushe.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import co.ronash.pushe.R;
import co.ronash.pushe.action.ActionType;
import co.ronash.pushe.message.ArrayData;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.message.PackConverter;
import co.ronash.pushe.notification.dialog.DialogButtons;
import co.ronash.pushe.event.EventTracker;
import co.ronash.pushe.task.BaseTask;
import co.ronash.pushe.task.TaskScheduler;

public class PopupDialogActivity extends Activity {
    /**
     * Static, so one value is shared by every instance of this activity; setActive writes it with
     * no synchronization.
     */
    private static boolean active = false;
    /**
     * Built once in onCreate. The scheduled task reads it, and so do the button listeners long
     * after the task has finished, for "orig_msg_id".
     */
    Pack extras;
    EditText firstInput;
    EditText secondInput;
    String firstInputLabel;
    String secondInputLabel;
    /**
     * Reset to false in onCreate and set to true only once an input label is non-empty. The
     * listeners read it at click time, which is always after the task has run.
     */
    boolean hasInputs;
    /**
     * Assigned only on the UI thread just before show(); the button listener dereferences it when
     * it dismisses the dialog.
     */
    AlertDialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = PackConverter.fromBundle(getIntent().getExtras());
        String action = getIntent().getAction();
        // For any other action nothing is scheduled, so the activity stays open without a dialog.
        if ("co.ronash.pushe.OPEN_DIALOG".equals(action)) {
            hasInputs = false;
            // All building happens inside a scheduled task. Only the final create-and-show step is
            // posted to the UI thread.
            TaskScheduler.getInstance(this).schedule(new BaseTask() {
                @Override
                public void onRun(Context context) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            PopupDialogActivity.this);

                    final String d_title = extras.getString("d_title",
                            null);
                    final String d_content = extras.getString(
                            "d_content", null);
                    final String d_big_title = extras.getString(
                            "d_big_title", null);
                    final String d_big_content = extras.getString(
                            "d_big_content", null);
                    final String d_icon_url = extras.getString("d_icon",
                            null);
                    final String d_big_icon = extras.getString(
                            "d_big_icon", null);
                    final ArrayData d_buttons = extras
                            .getPackList("d_buttons");

                    String title = null;
                    String content = null;
                    String big_title = null;
                    String big_content = null;
                    String icon_url = null;
                    String big_icon = null;
                    ArrayData buttons = null;

                    // Fall back to the notification fields when no dialog-specific fields are given
                    if (d_title != null || d_content != null) {
                        // One non-null dialog field is enough to take the whole "d_" set, buttons
                        // included. For example, if only d_title is set, the dialog has no message
                        // and uses d_buttons, even if the general fields are filled.
                        title = d_title;
                        content = d_content;
                        big_title = d_big_title;
                        big_content = d_big_content;
                        icon_url = d_icon_url;
                        big_icon = d_big_icon;
                        buttons = d_buttons;
                    } else {
                        title = extras.getString("title", null);
                        content = extras.getString("content", null);
                        big_title = extras.getString("big_title", null);
                        big_content = extras.getString("big_content",
                                null);
                        icon_url = extras.getString("icon", null);
                        big_icon = extras.getString("big_icon", null);
                        buttons = extras.getPackList("buttons");
                    }
                    // A big value replaces the normal one only when it is non-empty, so an empty
                    // string counts as absent: big_title "" with title "Hi" gives the title "Hi".
                    boolean bigTitle = big_title != null && !big_title.isEmpty();
                    boolean bigContent = big_content != null && !big_content.isEmpty();
                    boolean bigIcon = big_icon != null && !big_icon.isEmpty();
                    builder.setTitle(bigTitle ? big_title : title);
                    builder.setMessage(bigContent ? big_content : content);

                    // Counts the buttons placed on the dialog. It picks each button's slot and
                    // later decides whether the default close button is needed.
                    int buttonIndex = 0;
                    if (buttons != null) {
                        // The parser receives the full extras together with the chosen button
                        // list.
                        List<DialogButtons.ActionButton> actionButtonList = new DialogButtons.ButtonGroup.Parser()
                                .parse(extras, buttons);
                        for (final DialogButtons.ActionButton button : actionButtonList) {
                            // Buttons whose action type is DIALOG are skipped and do not use up a
                            // slot.
                            if (button.action.getActionType() != ActionType.DIALOG) {
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Evaluated when the button is clicked, not when the
                                        // listener is built, so it sees the inputs created further
                                        // down in the task.
                                        if (hasInputs) {
                                            String input1 = firstInput != null
                                                    ? firstInput.getText().toString()
                                                    : null;
                                            String input2 = secondInput != null
                                                    ? secondInput.getText().toString()
                                                    : null;
                                            // The keys are the labels shown to the user. If both
                                            // labels are equal, the second input overwrites the
                                            // first.
                                            Pack pack = new Pack();
                                            if (input1 != null)
                                                pack.put(firstInputLabel,
                                                        input1);
                                            if (input2 != null)
                                                pack.put(secondInputLabel,
                                                        input2);
                                            pack.put("time", String
                                                    .valueOf(System
                                                            .currentTimeMillis()));
                                            pack.put("orig_msg_id",
                                                    extras.getString("orig_msg_id",
                                                            null));
                                            // The input event is sent before the activity finishes
                                            // and before the button's action runs.
                                            EventTracker
                                                    .getInstance(PopupDialogActivity.this)
                                                    .sendEvent("t22",
                                                            pack);
                                        }
                                        if(button.action!=null) {
                                            // The activity finishes first. The action then runs in
                                            // a fresh task with the context passed to that task,
                                            // not with this activity.
                                            finish();
                                            TaskScheduler
                                                    .getInstance(context)
                                                    .schedule(new BaseTask() {
                                                        @Override
                                                        public void onRun(Context context) {
                                                            button.action
                                                                    .execute(context);
                                                        }
                                                    });
                                        } else
                                            finish();
                                        // Dismisses the dialog explicitly if it is still showing
                                        // once finish has been requested.
                                        if (PopupDialogActivity.this.dialog.isShowing())
                                            PopupDialogActivity.this.dialog.dismiss();
                                        PopupDialogActivity.setActive(false);
                                    }
                                };

                                // The first accepted button goes to the negative slot, the second
                                // to the positive slot and the third to the neutral slot. With
                                // four such buttons the counter reaches 4 and the fourth button is
                                // never added.
                                switch (buttonIndex++) {
                                    case 0:
                                        builder.setNegativeButton(
                                                button.label,
                                                dialogListener);
                                        break;
                                    case 1:
                                        builder.setPositiveButton(
                                                button.label,
                                                dialogListener);
                                        break;
                                    case 2:
                                        builder.setNeutralButton(
                                                button.label,
                                                dialogListener);
                                        break;
                                }
                            }
                        }
                    }

                    // Reached when the list is null or empty, or every button was a DIALOG action.
                    // The close button only finishes the activity and sends no input event.
                    if (buttonIndex == 0) {
                        builder.setNegativeButton(R.string.pushe_close_dialog,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        finish();
                                        PopupDialogActivity.setActive(false);
                                    }
                                });
                    }

                    // Cancelling with back or an outside touch clears the flag and finishes the
                    // activity without sending the input event.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            setActive(false);
                            finish();
                        }
                    });

                    // Both labels default to "", so the isEmpty checks below need no null test. A
                    // non-empty label is what makes its input appear.
                    firstInputLabel = extras.getString("dialog_in1", "");
                    secondInputLabel = extras.getString("dialog_in2", "");
                    if (!firstInputLabel.isEmpty() || !secondInputLabel.isEmpty()) {
                        hasInputs = true;
                        LinearLayout inputLayout = new LinearLayout(
                                PopupDialogActivity.this);
                        // The wrap-content layout params are applied only on Honeycomb or later;
                        // older versions keep the layout's defaults.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            inputLayout.setLayoutParams(new ActionBar.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        inputLayout.setOrientation(LinearLayout.VERTICAL);
                        if (!firstInputLabel.isEmpty()) {
                            TextView firstLabelView = new TextView(
                                    PopupDialogActivity.this);
                            firstLabelView.setText(firstInputLabel);
                            firstLabelView.setGravity(Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL);
                            // Assigned only when its label is non-empty. Otherwise it stays null
                            // and the click listener leaves it out of the event.
                            firstInput = new EditText(
                                    PopupDialogActivity.this);
                            LinearLayout.LayoutParams firstInputParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            firstInput.setLayoutParams(firstInputParams);
                            firstInput.setGravity(Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL);
                            inputLayout.addView(firstLabelView);
                            inputLayout.addView(firstInput);
                        }
                        if (!secondInputLabel.isEmpty()) {
                            TextView secondLabelView = new TextView(
                                    PopupDialogActivity.this);
                            secondLabelView.setText(secondInputLabel);
                            secondLabelView.setGravity(Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL);
                            secondInput = new EditText(
                                    PopupDialogActivity.this);
                            LinearLayout.LayoutParams secondInputParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            secondInput.setLayoutParams(secondInputParams);
                            secondInput.setGravity(Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL);
                            inputLayout.addView(secondLabelView);
                            inputLayout.addView(secondInput);
                        }
                        builder.setView(inputLayout);
                    }

                    // Posted to the UI thread, so the dialog field is set before any button can be
                    // clicked.
                    PopupDialogActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog = builder.create();
                            dialog.show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Plain static write read by isActive.
     */
    public static void setActive(boolean active) {
        PopupDialogActivity.active = active;
    }

    public static boolean isActive() {
        return active;
    }
}
