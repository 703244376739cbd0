/*
 * Settings screen where the user picks a font and text size, a daily start time, an alarm-time
 * option, a priority and a lock pattern, and backs up or restores the app's data locally or
 * through a server. Each picker compares its current value with the one loaded when the view was
 * built and records the result in one of five slots of changedFlags; intercept reads those slots
 * on back and asks before leaving if any is set. Font, size, time, alarm option and priority reach
 * the "settings" preferences only through the save button, which also reschedules or cancels the
 * reminder alarm and restarts the app at SplashActivity. The lock pattern, in contrast, is stored
 * or cleared as soon as its box changes. Server backup and restore run on a worker thread that
 * posts every view change back to the UI thread.
 */
package com.torroza.mohasebe;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torroza.utils.AlarmReceiver;
import com.torroza.utils.AlarmScheduler;
import com.torroza.utils.BackupManager;
import com.torroza.utils.DatabaseBackup;
import com.torroza.utils.FontManager;
import com.torroza.utils.FontSpinnerAdapter;
import com.torroza.utils.MyEditText;
import com.torroza.utils.MyTextView;
import com.torroza.utils.NetworkUtils;
import com.torroza.utils.PermissionHelper;
import com.torroza.utils.ToastHelper;
import com.torroza.utils.VibratorHelper;
import com.torroza.utils.ViewAnimator;

import haibison.android.lockpattern.LockPatternActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;

import help.showcase.widget.DismissListener;
import help.showcase.widget.ShapeType;
import help.showcase.widget.ShowcaseContentListener;
import help.showcase.widget.ShowcaseView;

/**
 * Implements MainActivity.BackInterceptor: onResume registers this fragment and onPause clears it,
 * so MainActivity calls intercept only while this screen is resumed.
 */
public final class SettingsFragment extends Fragment implements MainActivity.BackInterceptor {

    /**
     * Start time currently chosen: loaded from preferences in onCreateView, replaced by
     * TimeSetListener on each pick and written by the save button.
     */
    int startHour;
    int startMinute;
    /**
     * Action-bar save icon; it stays null when there is no support action bar, which is why
     * onPause and onResume check it before use.
     */
    private ImageView saveIcon;
    /**
     * Created on the main thread in onCreate; the delayed time picker and the showcase are posted
     * here, so onPause can drop them with one removeCallbacksAndMessages call.
     */
    private Handler handler;
    /**
     * Font settings read once in onCreate: fontName and fontSize are the loaded values the font
     * controls compare against, and the typeface styles every button built here.
     */
    private FontManager textSettings;
    /**
     * Start time as loaded from preferences and never changed afterwards; TimeSetListener compares
     * each pick with it to set or clear slot 4.
     */
    int initialHour;
    int initialMinute;
    /**
     * Show the chosen hour and minute as two-digit text; TimeSetListener writes to them directly.
     */
    MyTextView hourView;
    MyTextView minuteView;
    /**
     * Five unsaved-change slots: 0 font, 1 font size, 2 alarm option, 3 priority, 4 start time.
     * Each listener sets its slot true when its value differs from the loaded one and false when
     * it matches again, so moving a control away and back leaves no change recorded.
     */
    SparseBooleanArray changedFlags;
    private Typeface typeface;
    /**
     * Kept as a field so onActivityResult can uncheck the box when pattern creation does not
     * return RESULT_OK.
     */
    private AppCompatCheckBox securityBox;
    /**
     * Cached in onCreateView; onResume and setUserVisibleHint set the screen title through its
     * custom view.
     */
    private android.support.v7.app.ActionBar actionBar;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All five slots start false, so intercept lets back through until a control reports a
        // difference.
        changedFlags = new SparseBooleanArray(5);
        for (int i = 0; i < 5; i++) {
            changedFlags.put(i, false);
        }
        handler = new Handler();
        // Font settings and typeface are fetched once and reused by every view and dialog this
        // fragment builds.
        textSettings = FontManager.getInstance(getActivity());
        typeface = textSettings.getTypeface();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.activity_setting, container, false);


        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.ScrollView1);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // The save icon sits in the action bar's custom view. Tapping it only vibrates and,
            // 250 ms later, scrolls to the bottom, where the save button that actually stores
            // values is.
            saveIcon = (ImageView) actionBar.getCustomView().findViewById(R.id.save);
            saveIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VibratorHelper.vibrate(getActivity());
                    scrollView.postDelayed(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollView.getBottom());
                        }
                    }, 250);
                }
            });
        }

        // Every read and write on this screen uses the private preferences file "settings";
        // saveSettings and loadSettings back up and restore that same file.
        final SharedPreferences prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        final LinearLayout qalam = (LinearLayout) view.findViewById(R.id.qalam);
        final LinearLayout alarm = (LinearLayout) view.findViewById(R.id.alarm);
        final LinearLayout backupRestore = (LinearLayout) view.findViewById(R.id.backup_restore);
        // Each section fades from transparent to opaque over 1200 ms; see fadeIn.
        fadeIn(qalam);
        fadeIn(alarm);
        fadeIn(backupRestore);


        hourView = (MyTextView) view.findViewById(R.id.hour);
        minuteView = (MyTextView) view.findViewById(R.id.minute);
        // With nothing stored, the start time defaults to 21:30.
        startHour = prefs.getInt("startHour", 21);
        startMinute = prefs.getInt("startMinute", 30);
        // Snapshot kept for TimeSetListener: picking the loaded time again clears slot 4.
        initialHour = startHour;
        initialMinute = startMinute;

        // Locale.US with %02d gives ASCII digits padded to two places whatever the device locale;
        // for example, hour 9 shows as 09.
        hourView.setText(String.format(Locale.US, "%02d", startHour));
        minuteView.setText(String.format(Locale.US, "%02d", startMinute));

        final MyTextView sampleText = (MyTextView) view.findViewById(R.id.sampleText);
        // Parallel arrays handed to FontSpinnerAdapter; position i shows fontLabels[i]. The
        // listener below reads the selected view's tag as the font asset file name, and the switch
        // further down maps file names to positions in this same order.
        final String[] fontNames = {"Traffic", "Elham", "Homa", "Yekan", "Soltan", "IRANSans"};
        final String[] fontLabels = {"ترافیک", "الهام", "هما", "یکان", "سلطان", "ایران سنس"};

        final AppCompatSpinner fontSpinner = (AppCompatSpinner) view.findViewById(R.id.font);
        fontSpinner.setAdapter(new FontSpinnerAdapter(getActivity(), fontNames, fontLabels, true));

        int fontPosition;
        // Turns the stored font file name into a spinner position; for example, BYekan.ttf gives
        // 3. An unrecognised name falls back to 5, the same position as IRANSansMobile.ttf.
        switch (textSettings.fontName) {
            case "traffic.ttf":
                fontPosition = 0;
                break;
            case "BElham.TTF":
                fontPosition = 1;
                break;
            case "BHoma.TTF":
                fontPosition = 2;
                break;
            case "BYekan.ttf":
                fontPosition = 3;
                break;
            case "QuadonSoltanBold.ttf":
                fontPosition = 4;
                break;
            case "IRANSansMobile.ttf":
                fontPosition = 5;
                break;
            default:
                fontPosition = 5;
        }

        // The loaded position is set before the listener is attached. When the spinner later
        // reports that selection, its tag equals the stored font name, so slot 0 stays false.
        fontSpinner.setSelection(fontPosition);
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long
                    id) {

                // If no selected view exists yet, the stored font name is used, which previews the
                // current font and clears slot 0.
                String selectedFont = textSettings.fontName;
                if (fontSpinner.getSelectedView() != null)
                    selectedFont = fontSpinner.getSelectedView().getTag() + "";

                // Only the sample text takes the chosen font here; the save button is what stores
                // the choice, under new_font.
                sampleText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), selectedFont));
                if (selectedFont.equals(textSettings.fontName))
                    changedFlags.put(0, false);
                else
                    changedFlags.put(0, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        final SeekBar fontSizeBar = (SeekBar) view.findViewById(R.id.fontSize);
        // Progress is size minus 10, so a stored size of 16 gives progress 6, and progress 0 means
        // 10 sp.
        fontSizeBar.setProgress(textSettings.fontSize - 10);
        fontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + 10);

                // Slot 1 compares the previewed size with the stored one; for example, progress 6
                // against a stored 16 clears it.
                if (textSettings.fontSize != progress + 10)
                    changedFlags.put(1, true);
                else
                    changedFlags.put(1, false);
            }
        });


        final LinearLayout startTime = (LinearLayout) view.findViewById(R.id.startTime);
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens 80 ms after the tap through the fragment handler, so a pause in
                // between cancels it along with the handler's other messages.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens in 24-hour mode at the current choice; TimeSetListener then
                        // updates this fragment's fields and slot 4.
                        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimeSetListener(SettingsFragment.this), startHour, startMinute, true);
                        timePickerDialog.show();
                    }
                }, 80);
            }
        });

        // These values become each row's tag. The save button parses the selected tag to an int,
        // and the last option stores 99, which the save path treats as alarm off.
        final String[] alarmValues = {"0", "1", "2", "3", "4", "99"};
        final String[] alarmLabels = {"همان روز", "یک روز قبل", "دو روز قبل", "سه روز قبل", "چهار روز قبل", "غیرفعال"};

        final AppCompatSpinner alarmTimeSpinner = (AppCompatSpinner) view.findViewById(R.id.alarmTime);
        alarmTimeSpinner.setAdapter(new FontSpinnerAdapter(getActivity(), alarmValues, alarmLabels, false));
        // A stored 99 maps to position 5, the disabled row; stored values 0 to 4 are used as
        // positions directly, so 2 selects the third row. Nothing stored means 1.
        final int initialAlarmTime = prefs.getInt("alarmTime", 1) == 99 ? 5 : prefs.getInt("alarmTime", 1);
        alarmTimeSpinner.setSelection(initialAlarmTime);
        alarmTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long
                    id) {
                // Slot 2 compares spinner positions, which match the loaded one only when the
                // original row is reselected.
                if (initialAlarmTime == position)
                    changedFlags.put(2, false);
                else
                    changedFlags.put(2, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        final String[] priorityValues = {"0", "1", "2"};
        final String[] priorityLabels = {"زیاد", "معمولی", "کم"};
        final AppCompatSpinner prioritySpinner = (AppCompatSpinner) view.findViewById(R.id.priority);
        prioritySpinner.setAdapter(new FontSpinnerAdapter(getActivity(), priorityValues, priorityLabels, false));
        // A stored priority of 0 to 2 is used directly as the spinner position; the default is 0.
        final int initialPriority = prefs.getInt("priority", 0);
        prioritySpinner.setSelection(initialPriority);
        prioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (initialPriority == position)
                    changedFlags.put(3, false);
                else
                    changedFlags.put(3, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        final Button backupButton = (Button) view.findViewById(R.id.backup);
        final Button recoveryButton = (Button) view.findViewById(R.id.recovery);
        backupButton.setTypeface(typeface);
        backupButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
        recoveryButton.setTypeface(typeface);
        recoveryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);

        backupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Without storage-write permission, the click only asks for it with a rationale
                // and the dialog is not opened; a further tap after granting opens it.
                PermissionHelper permissionHelper = new PermissionHelper(getActivity());
                String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                String rationale = "جهت پشتیبان گیری ، نیاز به دسترسی خواندن حافظه می باشد. در غیر اینصورت امکان پشتیبانی مقدور نیست.";
                if (!permissionHelper.hasPermission(permissions[0]))
                    permissionHelper.requestPermission(rationale, permissions);
                else {
                    android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_MyDialog);
                    final View dialogView = View.inflate(getActivity(), R.layout.dialog_backup, null);
                    alertDialogBuilder.setView(dialogView);
                    final android.support.v7.app.AlertDialog dialog = alertDialogBuilder.create();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Neither back nor a touch outside closes this dialog, so its Ok and Cancel
                    // buttons are the only way out.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    final MyTextView codeView = (MyTextView) dialogView.findViewById(R.id.code);
                    // "null" marks a missing id. The first backup or restore stores a random UUID,
                    // so every later device code comes from the same id.
                    String userID = prefs.getString("userID", "null");
                    if (userID.equals("null")) {
                        new NetworkUtils();
                        userID = UUID.randomUUID().toString();
                        prefs.edit().putString("userID", userID).apply();
                    }
                    // The device code is derived from the stored user id
                    final String userHash = md5(userID + "torroza");
                    // The device code is the decimal form of Math.abs of the String hashCode of
                    // the MD5 hex of userID plus a fixed suffix. It is deterministic, so the
                    // restore dialog computes the same value, and uploads and downloads use it as
                    // their key.
                    final int userHashCode = Math.abs(userHash.hashCode());
                    final String deviceCode = String.valueOf(userHashCode);
                    // The restore dialog prefills its code field with this same value.
                    codeView.setText("کد دستگاه شما : " + deviceCode);

                    final Button okButton = (Button) dialogView.findViewById(R.id.ok);
                    okButton.setTypeface(typeface);
                    okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    final Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
                    cancelButton.setTypeface(typeface);
                    cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);

                    final AppCompatCheckBox checkBox = (AppCompatCheckBox) dialogView.findViewById(R.id.checkBox);
                    checkBox.setTypeface(typeface);
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The server box can stay checked only while a network is active; when
                            // offline, it is unchecked again and toasts are shown.
                            if (SettingsFragment.isNetworkConnected(SettingsFragment.this) == false) {
                                checkBox.setChecked(false);
                                ToastHelper.showToast(getActivity(), "جهت پشتیبانی روی سرور به اینترنت متصل شوید.", ToastHelper.DURATION_SHORT);
                            }
                        }
                    });

                    final LinearLayout progressBar = (LinearLayout) dialogView.findViewById(R.id.progressBar2);
                    // Hidden until a server transfer starts.
                    progressBar.setVisibility(View.GONE);

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The backup folder on external storage is created before either path,
                            // since both write files into it.
                            File folder = new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe");
                            if (!folder.exists())
                                folder.mkdirs();

                            // Checked means server backup on a worker thread; unchecked means
                            // local backup on the UI thread, with the dialog closed right after.
                            if (checkBox.isChecked()) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean eventsSaved = false;
                                        // While the transfer runs, both buttons are disabled and
                                        // the progress row is shown; both endings below re-enable
                                        // them. Every view change is posted with runOnUiThread
                                        // because this code runs off the main thread.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.VISIBLE);
                                                okButton.setClickable(false);
                                                cancelButton.setClickable(false);
                                            }
                                        });

                                        MediaType databaseType = MediaType.parse("application/octet-stream");
                                        MediaType settingsType = MediaType.parse("text/xml");

                                        new BackupManager(getActivity());
                                        new DatabaseBackup(getActivity());

                                        // The events database is first exported to the local
                                        // "dates" file and then uploaded under the device code. A
                                        // failed export skips the upload and leaves eventsSaved
                                        // false; an IOException from the upload shows a failure
                                        // toast.
                                        if (DatabaseBackup.exportBackup()) {
                                            try {
                                                File eventsFile = new File(new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe"), "dates");
                                                if (BackupManager.uploadFile(eventsFile, "dates", databaseType, deviceCode)) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progressBar.setVisibility(View.GONE);
                                                            ToastHelper.showToast(getActivity(), "لیست رویدادها با موفقیت ذخیره شد", ToastHelper.DURATION_SHORT);
                                                        }
                                                    });
                                                    eventsSaved = true;
                                                } else eventsSaved = false;
                                            } catch (IOException e) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressBar.setVisibility(View.GONE);
                                                        ToastHelper.showToast(getActivity(), "متاسفانه لیست رویدادها ذخیره نشد.", ToastHelper.DURATION_SHORT);
                                                    }
                                                });
                                                e.printStackTrace();
                                            }
                                        } else eventsSaved = false;

                                        // Overall result: settings upload outcome, else the events upload outcome
                                        boolean saved = true;
                                        // The settings map is written to settings.xml first, and
                                        // only a successful write is uploaded. The progress row is
                                        // shown again because the events step may have hidden it.
                                        File settingsFile = new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe/settings.xml");
                                        if (saveSettings(settingsFile)) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressBar.setVisibility(View.VISIBLE);
                                                }
                                            });
                                            try {
                                                // Worked cases: events uploaded with settings upload
                                                // false gives saved = true; events failed with
                                                // settings upload false gives false; an IOException
                                                // while uploading settings gives false whatever
                                                // happened to the events.
                                                if (BackupManager.uploadFile(settingsFile, "settings", settingsType, deviceCode)) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progressBar.setVisibility(View.GONE);
                                                            ToastHelper.showToast(getActivity(), "تنظیمات نرم افزار با موفقیت ذخیره شد", ToastHelper.DURATION_SHORT);
                                                        }
                                                    });
                                                } else saved = eventsSaved;
                                            } catch (IOException e) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressBar.setVisibility(View.GONE);
                                                        ToastHelper.showToast(getActivity(), "متاسفانه تنظیمات ذخیره نشد.", ToastHelper.DURATION_SHORT);
                                                    }
                                                });
                                                e.printStackTrace();
                                                saved = false;
                                            }
                                        } else saved = eventsSaved;


                                        // On success, the closing reveal runs on the dialog and
                                        // the buttons come back. On failure, the dialog stays open
                                        // with the buttons enabled and the progress row hidden.
                                        if (saved) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ViewAnimator.circularReveal(dialogView, false, dialog);
                                                    okButton.setClickable(true);
                                                    cancelButton.setClickable(true);
                                                }
                                            });
                                        } else {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    okButton.setClickable(true);
                                                    cancelButton.setClickable(true);
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }
                                });
                                thread.start();
                            } else {
                                // The local path exports the events and writes settings.xml
                                // synchronously, toasts each outcome, and closes the dialog
                                // whichever way they went.
                                new DatabaseBackup(getActivity());
                                if (DatabaseBackup.exportBackup())
                                    ToastHelper.showToast(getActivity(), "لیست رویدادها با موفقیت ذخیره شد", ToastHelper.DURATION_SHORT);
                                else ToastHelper.showToast(getActivity(), "متاسفانه لیست رویدادها ذخیره نشد.", ToastHelper.DURATION_SHORT);

                                if (saveSettings(new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe/settings.xml")))
                                    ToastHelper.showToast(getActivity(), "تنظیمات نرم افزار با موفقیت ذخیره شد", ToastHelper.DURATION_SHORT);
                                else ToastHelper.showToast(getActivity(), "متاسفانه تنظیمات ذخیره نشد.", ToastHelper.DURATION_SHORT);
                                ViewAnimator.circularReveal(dialogView, false, dialog);
                            }

                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel only plays the closing reveal; nothing is written.
                            ViewAnimator.circularReveal(dialogView, false, dialog);
                        }
                    });
                    DialogInterface.OnShowListener dialogShowListener = new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // Plays the opening reveal once the dialog is on screen, the same
                            // effect DialogShowListener gives the unsaved-changes dialog.
                            ViewAnimator.circularReveal(dialogView, true, null);
                        }
                    };
                    dialog.setOnShowListener(dialogShowListener);
                    dialog.show();
                }
            }
        });

        recoveryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                PermissionHelper permissionHelper = new PermissionHelper(getActivity());
                String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                String rationale = "جهت بازیابی ، نیاز به دسترسی خواندن حافظه می باشد. در غیر اینصورت امکان بازیابی مقدور نیست.";
                // Same permission gate as backup: without the permission, the click only requests
                // it.
                if (!permissionHelper.hasPermission(permissions[0]))
                    permissionHelper.requestPermission(rationale, permissions);
                else {
                    android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_MyDialog);
                    final View dialogView = View.inflate(SettingsFragment.this.getActivity(), R.layout.dialog_recovery, null);
                    alertDialogBuilder.setView(dialogView);
                    final android.support.v7.app.AlertDialog dialog = alertDialogBuilder.create();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);


                    final Button okButton = (Button) dialogView.findViewById(R.id.ok);
                    okButton.setTypeface(typeface);
                    okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    final Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
                    cancelButton.setTypeface(typeface);
                    cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);

                    final LinearLayout editTextLayout = (LinearLayout) dialogView.findViewById(R.id.enterCode);
                    // The code field starts hidden, and each change of the box flips it between
                    // hidden and visible.
                    editTextLayout.setVisibility(View.GONE);

                    final AppCompatCheckBox checkBox = (AppCompatCheckBox) dialogView.findViewById(R.id.checkBox);
                    checkBox.setTypeface(typeface);
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            editTextLayout.setVisibility(editTextLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    });

                    final MyEditText editText = (MyEditText) dialogView.findViewById(R.id.editText);
                    editText.setTypeface(typeface);


                    final LinearLayout progressBar = (LinearLayout) dialogView.findViewById(R.id.progressBar2);
                    progressBar.setVisibility(View.GONE);


                    String userID = prefs.getString("userID", "null");
                    if (userID.equals("null")) {
                        new NetworkUtils();
                        userID = UUID.randomUUID().toString();
                        prefs.edit().putString("userID", userID).apply();
                    }
                    // Uses the same derivation as the backup dialog, creating and storing an id if
                    // none exists, so the prefilled code matches the one this install uploads
                    // with. The user can overwrite it.
                    final String userHash = md5(userID + "torroza");
                    final int userHashCode = Math.abs(userHash.hashCode());
                    final String deviceCode = String.valueOf(userHashCode);
                    editText.setText(deviceCode);

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Unchecked means a local restore of the events and settings.xml from
                            // the backup folder, toasting only successes. It then finishes the
                            // activity and starts SplashActivity whether or not either step
                            // worked.
                            if (!checkBox.isChecked()) {
                                DatabaseBackup databaseBackup = new DatabaseBackup(getActivity());
                                if (databaseBackup.importBackup())
                                    ToastHelper.showToast(getActivity(), "لیست رویدادها با موفقیت بازیابی شد", ToastHelper.DURATION_SHORT);

                                if (loadSettings(new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe/settings.xml")))
                                    ToastHelper.showToast(getActivity(), "تنظیمات نرم افزار با موفقیت بازیابی شد", ToastHelper.DURATION_SHORT);

                                getActivity().finish();
                                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));

                            } else if (isNetworkConnected(SettingsFragment.this) && !editText.getText().toString().trim().isEmpty()) {
                                // Reached only with an active network and a non-blank code;
                                // otherwise the click does nothing apart from the offline toast
                                // from isNetworkConnected. The code is trimmed before use.
                                final String code = editText.getText().toString().trim();
                                // Transfers run on a new thread, with each view update posted back
                                // through runOnUiThread; both buttons stay disabled until one of
                                // the endings below re-enables them.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean eventsRestored = false;
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.VISIBLE);
                                                okButton.setClickable(false);
                                                cancelButton.setClickable(false);
                                            }
                                        });

                                        BackupManager backupManager = new BackupManager(getActivity());
                                        try {
                                            DatabaseBackup databaseBackup = new DatabaseBackup(getActivity());
                                            // Runs download type 1, then importBackup; && skips
                                            // the import when the download returns false, and any
                                            // exception counts as a failed events restore.
                                            if (backupManager.downloadFile(1, code) && databaseBackup.importBackup()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressBar.setVisibility(View.GONE);
                                                        ToastHelper.showToast(getActivity(), "لیست رویدادها با موفقیت بازیابی شد", ToastHelper.DURATION_SHORT);
                                                    }
                                                });
                                                eventsRestored = true;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            eventsRestored = false;
                                        }

                                        // Overall result: settings restore outcome, else the events restore outcome
                                        boolean restored = true;
                                        try {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressBar.setVisibility(View.VISIBLE);
                                                }
                                            });
                                            // Runs download type 2, then loadSettings on
                                            // settings.xml. Success keeps restored true, a false
                                            // result falls back to eventsRestored, and an
                                            // exception forces false; for example, events restored
                                            // with a settings download of false still counts as
                                            // restored.
                                            if (backupManager.downloadFile(2, code)
                                                    && loadSettings(new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe/settings.xml"))) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressBar.setVisibility(View.GONE);
                                                        ToastHelper.showToast(getActivity(), "تنظیمات نرم افزار با موفقیت بازیابی شد", ToastHelper.DURATION_SHORT);
                                                    }
                                                });
                                            } else restored = eventsRestored;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            restored = false;
                                        }

                                        // When restored, the dialog closes, the buttons come back,
                                        // and the activity is finished and SplashActivity started.
                                        // Otherwise the dialog stays open with the buttons
                                        // enabled.
                                        if (restored) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ViewAnimator.circularReveal(dialogView, false, dialog);
                                                    okButton.setClickable(true);
                                                    cancelButton.setClickable(true);
                                                }
                                            });
                                            getActivity().finish();
                                            getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
                                        } else {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressBar.setVisibility(View.GONE);
                                                    okButton.setClickable(true);
                                                    cancelButton.setClickable(true);
                                                }
                                            });
                                        }
                                    }
                                });
                                thread.start();
                            }
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewAnimator.circularReveal(dialogView, false, dialog);
                        }
                    });
                    DialogInterface.OnShowListener dialogShowListener = new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            ViewAnimator.circularReveal(dialogView, true, null);
                        }
                    };
                    dialog.setOnShowListener(dialogShowListener);
                    dialog.show();
                }
            }
        });


        securityBox = (AppCompatCheckBox) view.findViewById(R.id.security);
        boolean checked = prefs.getBoolean("setPass", false);
        // The stored state is applied before the listener is attached, so showing an already
        // enabled lock does not start pattern creation again.
        securityBox.setChecked(checked);
        securityBox.setTypeface(typeface);
        securityBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
        securityBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking opens pattern creation with request code 1, and setPass is stored only
                // in onActivityResult once a pattern returns. Unchecking clears setPass and the
                // pattern at once, without the save button.
                if (isChecked) {
                    Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, getActivity(), LockPatternActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    prefs.edit().putBoolean("setPass", false).commit();
                    prefs.edit().remove("pattern").commit();
                    ToastHelper.showToast(getActivity(), "رمز عبور غیرفعال شد", ToastHelper.DURATION_SHORT);
                }
            }
        });


        final Button saveButton = (Button) view.findViewById(R.id.save);
        saveButton.setTypeface(typeface);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Alarm and priority come from the selected rows' tags parsed as ints; for
                // example, the disabled alarm row gives 99.
                int alarmValue = Integer.parseInt((String) alarmTimeSpinner.getSelectedView().getTag());
                int priorityValue = Integer.parseInt((String) prioritySpinner.getSelectedView().getTag());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("new_font", fontSpinner.getSelectedView().getTag() + "");
                // Size is progress plus 10, so progress 6 stores 16. Font and size are written
                // under the new_font and new_fontsize keys.
                editor.putInt("new_fontsize", fontSizeBar.getProgress() + 10);
                editor.putInt("startHour", startHour);
                editor.putInt("startMinute", startMinute);
                editor.putInt("alarmTime", alarmValue);
                editor.putInt("priority", priorityValue);
                // commit writes synchronously, so the values are stored before the activity is
                // restarted at the end of this click.
                editor.commit();
                // saveRowHeight runs 250 ms later on a fresh main-thread Handler, not the field
                // handler, so onPause's removal does not cancel it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textSettings.saveRowHeight();
                    }
                }, 250);
                ToastHelper.showToast(getActivity(), "با موفقیت ذخیره شد", ToastHelper.DURATION_SHORT);
                if (alarmValue == 99) {
                    // Alarm disabled: cancel any pending reminder
                    AlarmScheduler scheduler = AlarmScheduler.getInstance(getActivity());
                    Intent intent = new Intent(scheduler.context, AlarmReceiver.class);
                    intent.setAction("com.torroza.mohasebe.ALARM");
                    // Rebuilds the PendingIntent with the same receiver, action and request code
                    // 4785 as the scheduling path so it matches the scheduled alarm. Both the
                    // PendingIntent and the alarm using it are cancelled before alarm mode 2 is
                    // set.
                    PendingIntent broadcast = PendingIntent.getBroadcast(scheduler.context, 4785, intent, 0);
                    AlarmManager alarmManager = (AlarmManager) scheduler.context.getSystemService(Context.ALARM_SERVICE);
                    broadcast.cancel();
                    if (alarmManager != null) {
                        alarmManager.cancel(broadcast);
                    }
                    scheduler.setAlarmMode(2);
                } else {
                    AlarmScheduler scheduler = AlarmScheduler.getInstance(getActivity());
                    final int hour = startHour;
                    final int minute = startMinute;
                    // Rescheduling happens only when the scheduler's stored alarmTime is not 99.
                    // LastAlarmReceived is reset to 0 and the previous alarm is cancelled before a
                    // new one is posted to the scheduler's handler.
                    if (scheduler.prefs.getInt("alarmTime", 1) != 99) {
                        scheduler.prefs.edit().putLong("LastAlarmReceived", 0L).commit();
                        Intent intent = new Intent(scheduler.context, AlarmReceiver.class);
                        intent.setAction("com.torroza.mohasebe.ALARM");
                        // FLAG_UPDATE_CURRENT with request code 4785 addresses the same alarm as
                        // the cancel path, updating the existing PendingIntent rather than adding
                        // another.
                        final PendingIntent broadcast = PendingIntent.getBroadcast(scheduler.context, 4785, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        final AlarmManager alarmManager = (AlarmManager) scheduler.context.getSystemService(Context.ALARM_SERVICE);
                        if (alarmManager != null) {
                            alarmManager.cancel(broadcast);
                        }
                        scheduler.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Schedules the daily reminder at the chosen time
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                calendar.set(Calendar.SECOND, 0);
                                // A time already past today, or exactly now, moves the first alarm
                                // to tomorrow; for example, 21:30 chosen at 22:00 first fires
                                // tomorrow at 21:30 and then every INTERVAL_DAY.
                                if (calendar.getTimeInMillis() <= System.currentTimeMillis())
                                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                                if (alarmManager != null)
                                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast);
                            }
                        });
                    }
                }
                // Every save ends by finishing the activity and starting SplashActivity, whichever
                // alarm path ran.
                getActivity().finish();
                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
            }
        });


        // The help overlay is posted to the fragment handler, so it is built after onCreateView
        // returns the view, and onPause can drop it if it has not run. It points at the save
        // button under id setting_save, closes on touch, and dismissing it scrolls back to the top
        // after 250 ms.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(getActivity());
                showcaseBuilder.showcaseId = "setting_save";
                showcaseBuilder.target = saveButton;
                ShowcaseView.Builder configuredShowcase = showcaseBuilder.setContentListener(new ShowcaseContentListener() {
                    @Override
                    public void onContentCreated(View view) {
                        MyTextView helpText = (MyTextView) view.findViewById(R.id.helpText);
                        helpText.setGravity(Gravity.CENTER);
                        helpText.setText("جهت اعمال شدن تغییرات ، حتما از دکمه ذخیره استفاده کنید.");
                    }
                });
                configuredShowcase.dismissOnTouch = true;
                configuredShowcase.shape = ShapeType.ROUNDED_RECTANGLE;
                configuredShowcase.dismissListener = new DismissListener() {
                    @Override
                    public void onDismiss(String showcaseId) {
                        scrollView.postDelayed(new Runnable() {
                            public void run() {
                                scrollView.smoothScrollTo(0, 0);
                            }
                        }, 250);
                    }

                    @Override
                    public void onSkipped(String showcaseId) {

                    }
                };
                configuredShowcase.build().show();
            }
        });
        // Logs a content-view event for this page to Crashlytics Answers each time the view is
        // created.
        com.crashlytics.android.answers.Answers.getInstance().logContentView(new com.crashlytics.android.answers.ContentViewEvent()
                .putContentName("Settings")
                .putContentType("Page")
                .putContentId("page-setting"));

        return view;
    }

    /**
     * Fades from alpha 0 to 1 over 1200 ms. setFillAfter keeps full opacity after the end, and
     * setVisibility shows views that were hidden in the layout.
     */
    private static void fadeIn(View view) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        view.startAnimation(animation);
        animation.setDuration(1200);
        animation.setFillAfter(true);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors onResume: hides the save icon, drops every pending message on the fragment handler,
     * and unregisters as back interceptor, so a paused screen is never asked about back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (saveIcon != null) {
            ViewAnimator.fadeOutAndHide(saveIcon, 100);
        }
        handler.removeCallbacksAndMessages(null);
        ((MainActivity) getActivity()).setBackInterceptor(null);
    }

    /**
     * Sets the action-bar title, slides the save icon in, and registers this fragment as back
     * interceptor so intercept runs on back.
     */
    @Override
    public void onResume() {
        super.onResume();
        TextView titleView = (TextView) actionBar
                .getCustomView()
                .findViewById(R.id.textView1);
        titleView.setSelected(true);
        titleView.setText(R.string.title_activity_setting);

        if (saveIcon != null)
            ViewAnimator.slideInWithDelay(saveIcon, 300, 200);

        ((MainActivity) getActivity()).setBackInterceptor(this);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // Repeats the title update from onResume whenever the fragment is reported visible to the
        // user.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            TextView titleView = (TextView) actionBar
                    .getCustomView()
                    .findViewById(R.id.textView1);
            titleView.setSelected(true);
            titleView.setText(R.string.title_activity_setting);
        }
    }

    /**
     * Returns the lowercase hex of the MD5 digest of text's bytes in the platform charset, so 16
     * bytes give 32 characters. & 0xff turns each signed byte into 0 to 255 so it prints as
     * exactly two digits; for example, -1 prints as ff. If MD5 is unavailable, the literal "MD5"
     * is returned.
     */
    private static String md5(final String text) {
        String result = "MD5";
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(text.getBytes());
            byte[] hash = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte hashByte : hash) {
                hexString.append(String.format("%02x", hashByte & 0xff));
            }
            result = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }

    /**
     * Returns true when an active network is connected or connecting. A missing
     * ConnectivityManager or network counts as offline, in which case a toast is shown before
     * returning false.
     */
    private static boolean isNetworkConnected(SettingsFragment fragment) {
        ConnectivityManager connectivityManager = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnectedOrConnecting()) {
            ToastHelper.showToast(fragment.getActivity(), "\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0628\u0647 \u0627\u064a\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u0648\u064a\u062f", ToastHelper.DURATION_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the pattern creation started by the security box.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                SharedPreferences prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                // The returned pattern is stored as a string along with setPass true, both
                // committed synchronously before the app restarts at SplashActivity; any other
                // result unchecks the box.
                char[] pattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                prefs.edit().putString("pattern", new String(pattern)).commit();
                prefs.edit().putBoolean("setPass", true).commit();
                getActivity().finish();
                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
            } else
                securityBox.setChecked(false);
        }
    }

    /**
     * Returns true straight away when all five slots are false. Otherwise it shows a confirm
     * dialog and returns false; that dialog's Ok button closes it and pops MainActivity's back
     * stack itself, while Cancel only closes it and keeps the unsaved choices on screen.
     */
    @Override
    public boolean intercept() {
        boolean unchanged = true;
        for (int i = 0; i < 5; i++) {
            if (changedFlags.get(i)) {
                unchanged = false;
                break;
            }
        }
        if (unchanged)
            return true;

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.Theme_MyDialog);
        final View dialogView = View.inflate(getContext(), R.layout.my_dialog, null);
        alertDialogBuilder.setView(dialogView);
        final android.support.v7.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final MyTextView messageView = (MyTextView) dialogView.findViewById(R.id.message);
        messageView.setText("شما تغییراتی در تنظیمات برنامه انجام داده اید ، اما آن را ذخیره نکرده اید.\n آیا می خواهید بدون ذخیره این صفحه را ترک کنید؟");

        Button okButton = (Button) dialogView.findViewById(R.id.ok);
        okButton.setTypeface(typeface);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
        // Ok uses LeaveConfirmClickListener, which closes the dialog and leaves the screen; Cancel
        // uses DismissClickListener, which only closes it.
        okButton.setOnClickListener(new LeaveConfirmClickListener(this,dialogView,dialog ));
        cancelButton.setTypeface(typeface);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
        cancelButton.setOnClickListener(new DismissClickListener(this, dialogView, dialog));

        // The opening reveal runs through DialogShowListener once the dialog is on screen.
        DialogInterface.OnShowListener dialogShowListener = new DialogShowListener(this, dialogView);
        dialog.setOnShowListener(dialogShowListener);
        dialog.show();
        return false;
    }

    /**
     * Writes the whole "settings" preference map with Java serialization; result turns true only
     * after writeObject completes. The finally block flushes and closes the stream on both success
     * and failure, and a missing folder surfaces as FileNotFoundException, giving false.
     */
    private boolean saveSettings(File destination) {

        boolean result = false;
        ObjectOutputStream output = null;
        try {
            output = new ObjectOutputStream(new FileOutputStream(destination));
            Map<String, ?> prefMap = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getAll();
            // getAll returns every key in the file, so the backup carries everything this screen
            // writes, including userID, setPass and pattern.
            output.writeObject(prefMap);
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Replaces every setting with the map read from source. The editor is cleared first, then each
     * Boolean, Float, Integer, Long or String value is put under its key; other value types are
     * skipped. The clear and puts take effect only on commit, so a read failure leaves the stored
     * settings as they were and returns false.
     */
    private boolean loadSettings(File source) {
        boolean result = false;
        ObjectInputStream input = null;
        try {
            // resolveClass checks every class named in the stream. A name outside isSettingsClass
            // aborts with InvalidClassException, which is an IOException, so it ends in the catch
            // below with false.
            input = new ObjectInputStream(new FileInputStream(source)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isSettingsClass(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "Unexpected class in settings file");
                    return super.resolveClass(desc);
                }
            };
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
            editor.clear();
            @SuppressWarnings("unchecked")
            Map<String, ?> entries = (Map<String, ?>) input.readObject();
            // For example, a stored startHour Integer 21 is put back with putInt, and a setPass
            // Boolean true with putBoolean.
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object value = entry.getValue();
                String key = entry.getKey();
                if (value instanceof Boolean)
                    editor.putBoolean(key, (Boolean) value);
                else if (value instanceof Float)
                    editor.putFloat(key, (Float) value);
                else if (value instanceof Integer)
                    editor.putInt(key, (Integer) value);
                else if (value instanceof Long)
                    editor.putLong(key, (Long) value);
                else if (value instanceof String)
                    editor.putString(key, (String) value);
            }
            editor.commit();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Allow-list for loadSettings: the map and set classes a preference map may contain, the boxed
     * value types, and java.lang.Number, the superclass whose descriptor Integer, Long and Float
     * carry in the stream.
     */
    private static boolean isSettingsClass(String name) {
        switch (name) {
            case "java.util.HashMap":
            case "java.util.LinkedHashMap":
            case "java.util.HashSet":
            case "java.util.LinkedHashSet":
            case "java.lang.Number":
            case "java.lang.Boolean":
            case "java.lang.Float":
            case "java.lang.Integer":
            case "java.lang.Long":
            case "java.lang.String":
                return true;
            default:
                return false;
        }
    }

}
