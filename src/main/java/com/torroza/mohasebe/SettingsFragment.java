package com.torroza.mohasebe;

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

public final class SettingsFragment extends Fragment implements MainActivity.BackInterceptor {

    int startHour;
    int startMinute;
    private ImageView saveIcon;
    private Handler handler;
    private FontManager settings;
    int initialHour;
    int initialMinute;
    MyTextView hourView;
    MyTextView minuteView;
    SparseBooleanArray changedFlags;
    private Typeface typeface;
    private AppCompatCheckBox securityBox;
    private android.support.v7.app.a_2 actionBar;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changedFlags = new SparseBooleanArray(5);
        for (int i = 0; i < 5; i++) {
            changedFlags.put(i, false);
        }
        handler = new Handler();
        settings = FontManager.getInstance(getActivity());
        typeface = settings.getTypeface();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.activity_setting, container, false);


        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.ScrollView1);
        actionBar = ((AppCompatActivity) getActivity()).d().a();
        if (actionBar != null) {
            saveIcon = (ImageView) actionBar.d().findViewById(R.id.save);
            saveIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    VibratorHelper.vibrate(getActivity());
                    scrollView.postDelayed(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollView.getBottom());
                        }
                    }, 250);
                }
            });
        }

        final SharedPreferences prefs = getActivity().getSharedPreferences("settings", 0);

        final LinearLayout qalam = (LinearLayout) view.findViewById(R.id.qalam);
        final LinearLayout alarm = (LinearLayout) view.findViewById(R.id.alarm);
        final LinearLayout backupRestore = (LinearLayout) view.findViewById(R.id.backup_restore);
        fadeIn(qalam);
        fadeIn(alarm);
        fadeIn(backupRestore);


        hourView = (MyTextView) view.findViewById(R.id.hour);
        minuteView = (MyTextView) view.findViewById(R.id.minute);
        startHour = prefs.getInt("startHour", 21);
        startMinute = prefs.getInt("startMinute", 30);
        initialHour = startHour;
        initialMinute = startMinute;

        hourView.setText(String.format(Locale.US, "%02d", startHour));
        minuteView.setText(String.format(Locale.US, "%02d", startMinute));

        final MyTextView sampleText = (MyTextView) view.findViewById(R.id.sampleText);
        final String[] fontArray = {"Traffic", "Elham", "Homa", "Yekan", "Soltan", "IRANSans"};
        final String[] fontArray_traslate = {"ترافیک", "الهام", "هما", "یکان", "سلطان", "ایران سنس"};

        final AppCompatSpinner fontSpinner = (AppCompatSpinner) view.findViewById(R.id.font);
        fontSpinner.setAdapter(new FontSpinnerAdapter(getActivity(), fontArray, fontArray_traslate, true));

        int fontPosition;
        switch (settings.fontName) {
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

        fontSpinner.setSelection(fontPosition);
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long
                    id) {

                String selectedFont = settings.fontName;
                if (fontSpinner.getSelectedView() != null)
                    selectedFont = fontSpinner.getSelectedView().getTag() + "";

                sampleText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), selectedFont));
                if (selectedFont.equals(settings.fontName))
                    changedFlags.put(0, false);
                else
                    changedFlags.put(0, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        final SeekBar fontSize = (SeekBar) view.findViewById(R.id.fontSize);
        fontSize.setProgress(settings.fontSize - 10);
        fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + 10);

                if (settings.fontSize != progress + 10)
                    changedFlags.put(1, true);
                else
                    changedFlags.put(1, false);
            }
        });


        final LinearLayout startTime = (LinearLayout) view.findViewById(R.id.startTime);
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimeSetListener(SettingsFragment.this), startHour, startMinute, true);
                        timePickerDialog.show();
                    }
                }, 80);
            }
        });

        final String[] alarmSettingsArray = {"0", "1", "2", "3", "4", "99"};
        final String[] alarmSettingsArray_Translate = {"همان روز", "یک روز قبل", "دو روز قبل", "سه روز قبل", "چهار روز قبل", "غیرفعال"};

        final AppCompatSpinner alarmTime = (AppCompatSpinner) view.findViewById(R.id.alarmTime);
        alarmTime.setAdapter(new FontSpinnerAdapter(getActivity(), alarmSettingsArray, alarmSettingsArray_Translate, false));
        final int initialAlarmTime = prefs.getInt("alarmTime", 1) == 99 ? 5 : prefs.getInt("alarmTime", 1);
        alarmTime.setSelection(initialAlarmTime);
        alarmTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long
                    id) {
                if (initialAlarmTime == position)
                    changedFlags.put(2, false);
                else
                    changedFlags.put(2, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        final String[] PrioritySettingsArray = {"0", "1", "2"};
        final String[] PrioritySettingsArray_Translate = {"زیاد", "معمولی", "کم"};
        final AppCompatSpinner priority = (AppCompatSpinner) view.findViewById(R.id.priority);
        priority.setAdapter(new FontSpinnerAdapter(getActivity(), PrioritySettingsArray, PrioritySettingsArray_Translate, false));
        final int initialPriority = prefs.getInt("priority", 0);
        priority.setSelection(initialPriority);
        priority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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


        final Button backup = (Button) view.findViewById(R.id.backup);
        Button[] recovery = new Button[1];
        recovery[0] = (Button) view.findViewById(R.id.recovery);
        backup.setTypeface(typeface);
        backup.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
        recovery[0].setTypeface(typeface);
        recovery[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);

        backup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                PermissionHelper permissionHelper = new PermissionHelper(getActivity());
                String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                String rationale = "جهت پشتیبان گیری ، نیاز به دسترسی خواندن حافظه می باشد. در غیر اینصورت امکان پشتیبانی مقدور نیست.";
                if (!permissionHelper.hasPermission(permissions[0]))
                    permissionHelper.requestPermission(rationale, permissions);
                else {
                    android.support.v7.app.b_2.a_2 alertDialogBuilder = new android.support.v7.app.b_2.a_2(getActivity(), R.style.Theme_MyDialog);
                    final View dialogView = View.inflate(getActivity(), R.layout.dialog_backup, null);
                    alertDialogBuilder.a(dialogView);
                    final android.support.v7.app.b_2 dialog = alertDialogBuilder.a();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    final MyTextView code = (MyTextView) dialogView.findViewById(R.id.code);
                    String userID = prefs.getString("userID", "null");
                    if (userID.equals("null")) {
                        new NetworkUtils();
                        userID = UUID.randomUUID().toString();
                        prefs.edit().putString("userID", userID).apply();
                    }
                    // The device code is derived from the stored user id
                    final String id_str = md5(userID + "torroza");
                    final int id_int = Math.abs(id_str.hashCode());
                    final String id_final = String.valueOf(id_int);
                    code.setText("کد دستگاه شما : " + id_final);

                    final Button ok = (Button) dialogView.findViewById(R.id.ok);
                    ok.setTypeface(typeface);
                    ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
                    final Button cancel = (Button) dialogView.findViewById(R.id.cancel);
                    cancel.setTypeface(typeface);
                    cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);

                    final AppCompatCheckBox checkBox = (AppCompatCheckBox) dialogView.findViewById(R.id.checkBox);
                    checkBox.setTypeface(typeface);
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (SettingsFragment.isNetworkConnected(SettingsFragment.this) == false) {
                                checkBox.setChecked(false);
                                ToastHelper.showToast(getActivity(), "جهت پشتیبانی روی سرور به اینترنت متصل شوید.", ToastHelper.DURATION_SHORT);
                            }
                        }
                    });

                    final LinearLayout progressBar = (LinearLayout) dialogView.findViewById(R.id.progressBar2);
                    progressBar.setVisibility(View.GONE);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            File folder = new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe");
                            if (!folder.exists())
                                folder.mkdirs();

                            if (checkBox.isChecked()) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean flag1 = false;
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.VISIBLE);
                                                ok.setClickable(false);
                                                cancel.setClickable(false);
                                            }
                                        });

                                        MediaType mediaType_db = MediaType.parse("application/octet-stream");
                                        MediaType mediaType_xml = MediaType.parse("text/xml");

                                        new BackupManager(getActivity());
                                        new DatabaseBackup(getActivity());

                                        if (DatabaseBackup.exportBackup()) {
                                            try {
                                                File src = new File(new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe"), "dates");
                                                if (BackupManager.uploadFile(src, "dates", mediaType_db, id_final)) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progressBar.setVisibility(View.GONE);
                                                            ToastHelper.showToast(getActivity(), "لیست رویدادها با موفقیت ذخیره شد", ToastHelper.DURATION_SHORT);
                                                        }
                                                    });
                                                    flag1 = true;
                                                } else flag1 = false;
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
                                        } else flag1 = false;

                                        // Overall result: settings upload outcome, else the events upload outcome
                                        boolean flag2 = true;
                                        File src = new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe/settings.xml");
                                        if (saveSettings(src)) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressBar.setVisibility(View.VISIBLE);
                                                }
                                            });
                                            try {
                                                if (BackupManager.uploadFile(src, "settings", mediaType_xml, id_final)) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progressBar.setVisibility(View.GONE);
                                                            ToastHelper.showToast(getActivity(), "تنظیمات نرم افزار با موفقیت ذخیره شد", ToastHelper.DURATION_SHORT);
                                                        }
                                                    });
                                                } else flag2 = flag1;
                                            } catch (IOException e) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressBar.setVisibility(View.GONE);
                                                        ToastHelper.showToast(getActivity(), "متاسفانه تنظیمات ذخیره نشد.", ToastHelper.DURATION_SHORT);
                                                    }
                                                });
                                                e.printStackTrace();
                                                flag2 = false;
                                            }
                                        } else flag2 = flag1;


                                        if (flag2) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ViewAnimator.circularReveal(dialogView, false, dialog);
                                                    ok.setClickable(true);
                                                    cancel.setClickable(true);
                                                }
                                            });
                                        } else {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ok.setClickable(true);
                                                    cancel.setClickable(true);
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }
                                });
                                thread.start();
                            } else {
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

                    cancel.setOnClickListener(new View.OnClickListener() {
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

        recovery[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                PermissionHelper permissionHelper = new PermissionHelper(getActivity());
                String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                String rationale = "جهت بازیابی ، نیاز به دسترسی خواندن حافظه می باشد. در غیر اینصورت امکان بازیابی مقدور نیست.";
                if (!permissionHelper.hasPermission(permissions[0]))
                    permissionHelper.requestPermission(rationale, permissions);
                else {
                    android.support.v7.app.b_2.a_2 alertDialogBuilder = new android.support.v7.app.b_2.a_2(getActivity(), R.style.Theme_MyDialog);
                    final View dialogView = View.inflate(SettingsFragment.this.getActivity(), R.layout.dialog_recovery, null);
                    alertDialogBuilder.a(dialogView);
                    final android.support.v7.app.b_2 dialog = alertDialogBuilder.a();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);


                    final Button ok = (Button) dialogView.findViewById(R.id.ok);
                    ok.setTypeface(typeface);
                    ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
                    final Button cancel = (Button) dialogView.findViewById(R.id.cancel);
                    cancel.setTypeface(typeface);
                    cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);

                    final LinearLayout editTextLayout = (LinearLayout) dialogView.findViewById(R.id.enterCode);
                    editTextLayout.setVisibility(View.GONE);

                    final AppCompatCheckBox checkBox = (AppCompatCheckBox) dialogView.findViewById(R.id.checkBox);
                    checkBox.setTypeface(typeface);
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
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
                    final String id_str = md5(userID + "torroza");
                    final int id_int = Math.abs(id_str.hashCode());
                    final String id_final = String.valueOf(id_int);
                    editText.setText(id_final);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!checkBox.isChecked()) {
                                DatabaseBackup databaseBackup = new DatabaseBackup(getActivity());
                                if (databaseBackup.importBackup())
                                    ToastHelper.showToast(getActivity(), "لیست رویدادها با موفقیت بازیابی شد", ToastHelper.DURATION_SHORT);

                                if (loadSettings(new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe/settings.xml")))
                                    ToastHelper.showToast(getActivity(), "تنظیمات نرم افزار با موفقیت بازیابی شد", ToastHelper.DURATION_SHORT);

                                getActivity().finish();
                                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));

                            } else if (isNetworkConnected(SettingsFragment.this) && !editText.getText().toString().trim().isEmpty()) {
                                final String code = editText.getText().toString().trim();
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean flag1 = false;
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.VISIBLE);
                                                ok.setClickable(false);
                                                cancel.setClickable(false);
                                            }
                                        });

                                        BackupManager backupManager = new BackupManager(getActivity());
                                        try {
                                            DatabaseBackup databaseBackup = new DatabaseBackup(getActivity());
                                            if (backupManager.downloadFile(1, code) && databaseBackup.importBackup()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressBar.setVisibility(View.GONE);
                                                        ToastHelper.showToast(getActivity(), "لیست رویدادها با موفقیت بازیابی شد", ToastHelper.DURATION_SHORT);
                                                    }
                                                });
                                                flag1 = true;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            flag1 = false;
                                        }

                                        // Overall result: settings restore outcome, else the events restore outcome
                                        boolean flag2 = true;
                                        try {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressBar.setVisibility(View.VISIBLE);
                                                }
                                            });
                                            if (backupManager.downloadFile(2, code)
                                                    && loadSettings(new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe/settings.xml"))) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressBar.setVisibility(View.GONE);
                                                        ToastHelper.showToast(getActivity(), "تنظیمات نرم افزار با موفقیت بازیابی شد", ToastHelper.DURATION_SHORT);
                                                    }
                                                });
                                            } else flag2 = flag1;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            flag2 = false;
                                        }

                                        if (flag2) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ViewAnimator.circularReveal(dialogView, false, dialog);
                                                    ok.setClickable(true);
                                                    cancel.setClickable(true);
                                                }
                                            });
                                            getActivity().finish();
                                            getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
                                        } else {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressBar.setVisibility(View.GONE);
                                                    ok.setClickable(true);
                                                    cancel.setClickable(true);
                                                }
                                            });
                                        }
                                    }
                                });
                                thread.start();
                            }
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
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
        securityBox.setChecked(checked);
        securityBox.setTypeface(typeface);
        securityBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
        securityBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Intent i = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, getActivity(), LockPatternActivity.class);
                    startActivityForResult(i, 1);
                } else {
                    prefs.edit().putBoolean("setPass", false).commit();
                    prefs.edit().remove("pattern").commit();
                    ToastHelper.showToast(getActivity(), "رمز عبور غیرفعال شد", ToastHelper.DURATION_SHORT);
                }
            }
        });


        final Button save = (Button) view.findViewById(R.id.save);
        save.setTypeface(typeface);
        save.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                int alarm_value = Integer.parseInt((String) alarmTime.getSelectedView().getTag());
                int priority_value = Integer.parseInt((String) priority.getSelectedView().getTag());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("new_font", fontSpinner.getSelectedView().getTag() + "");
                editor.putInt("new_fontsize", fontSize.getProgress() + 10);
                editor.putInt("startHour", startHour);
                editor.putInt("startMinute", startMinute);
                editor.putInt("alarmTime", alarm_value);
                editor.putInt("priority", priority_value);
                editor.commit();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        settings.saveRowHeight();
                    }
                }, 250);
                ToastHelper.showToast(getActivity(), "با موفقیت ذخیره شد", ToastHelper.DURATION_SHORT);
                if (alarm_value == 99) {
                    // Alarm disabled: cancel any pending reminder
                    AlarmScheduler scheduler = AlarmScheduler.getInstance(getActivity());
                    Intent intent = new Intent(scheduler.context, AlarmReceiver.class);
                    intent.setAction("com.torroza.mohasebe.ALARM");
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
                    if (scheduler.prefs.getInt("alarmTime", 1) != 99) {
                        scheduler.prefs.edit().putLong("LastAlarmReceived", 0L).commit();
                        Intent intent = new Intent(scheduler.context, AlarmReceiver.class);
                        intent.setAction("com.torroza.mohasebe.ALARM");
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
                                if (calendar.getTimeInMillis() <= System.currentTimeMillis())
                                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                                if (alarmManager != null)
                                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast);
                            }
                        });
                    }
                }
                getActivity().finish();
                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
            }
        });


        handler.post(new Runnable() {
            @Override
            public void run() {
                ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(getActivity());
                showcaseBuilder.showcaseId = "setting_save";
                showcaseBuilder.target = save;
                ShowcaseView.Builder builder = showcaseBuilder.setContentListener(new ShowcaseContentListener() {
                    @Override
                    public void onContentCreated(View view) {
                        MyTextView title = (MyTextView) view.findViewById(R.id.helpText);
                        title.setGravity(Gravity.CENTER);
                        title.setText("جهت اعمال شدن تغییرات ، حتما از دکمه ذخیره استفاده کنید.");
                    }
                });
                builder.dismissOnTouch = true;
                builder.shape = ShapeType.ROUNDED_RECTANGLE;
                builder.dismissListener = new DismissListener() {
                    @Override
                    public void onDismiss(String ID) {
                        scrollView.postDelayed(new Runnable() {
                            public void run() {
                                scrollView.smoothScrollTo(0, 0);
                            }
                        }, 250);
                    }

                    @Override
                    public void onSkipped(String ID) {

                    }
                };
                builder.build().show();
            }
        });
        com.crashlytics.android.answers.Answers.getInstance().logContentView(new com.crashlytics.android.answers.ContentViewEvent()
                .putContentName("Settings")
                .putContentType("Page")
                .putContentId("page-setting"));

        return view;
    }

    private static void fadeIn(View view) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        view.startAnimation(fadeIn);
        fadeIn.setDuration(1200);
        fadeIn.setFillAfter(true);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (saveIcon != null) {
            ViewAnimator.fadeOutAndHide(saveIcon, 100);
        }
        handler.removeCallbacksAndMessages(null);
        ((MainActivity) getActivity()).setBackInterceptor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView title = (TextView) ((android.support.v7.app.a_2) actionBar)
                .d()
                .findViewById(R.id.textView1);
        title.setSelected(true);
        title.setText(R.string.title_activity_setting);

        if (saveIcon != null)
            ViewAnimator.slideInWithDelay(saveIcon, 300, 200);

        ((MainActivity) getActivity()).setBackInterceptor(this);
    }

    @Override
    public void setUserVisibleHint(final boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            TextView title = (TextView) ((android.support.v7.app.a_2) actionBar)
                    .d()
                    .findViewById(R.id.textView1);
            title.setSelected(true);
            title.setText(R.string.title_activity_setting);
        }
    }

    private static String md5(final String s) {
        String result = "MD5";
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                hexString.append(String.format("%02x", aMessageDigest & 0xff));
            }
            result = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }

    private static boolean isNetworkConnected(SettingsFragment settingsFragment) {
        ConnectivityManager cm = (ConnectivityManager) settingsFragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = (cm != null) ? cm.getActiveNetworkInfo() : null;
        if (ni == null || !ni.isConnectedOrConnecting()) {
            ToastHelper.showToast(settingsFragment.getActivity(), "\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0628\u0647 \u0627\u064a\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u0648\u064a\u062f", ToastHelper.DURATION_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == -1) {
                SharedPreferences prefs = getActivity().getSharedPreferences("settings", 0);
                char[] s = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                prefs.edit().putString("pattern", new String(s)).commit();
                prefs.edit().putBoolean("setPass", true).commit();
                getActivity().finish();
                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
            } else
                securityBox.setChecked(false);
        }
    }

    @Override
    public boolean intercept() {
        boolean flag = true;
        for (int i = 0; i < 5; i++) {
            if (changedFlags.get(i) == true) {
                flag = false;
                break;
            }
        }
        if (flag)
            return true;

        android.support.v7.app.b_2.a_2 alertDialogBuilder = new android.support.v7.app.b_2.a_2(getContext(), R.style.Theme_MyDialog);
        final View customDialog = View.inflate(getContext(), R.layout.my_dialog, null);
        alertDialogBuilder.a(customDialog);
        final android.support.v7.app.b_2 dialog = alertDialogBuilder.a();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final MyTextView myMsg = (MyTextView) customDialog.findViewById(R.id.message);
        myMsg.setText("شما تغییراتی در تنظیمات برنامه انجام داده اید ، اما آن را ذخیره نکرده اید.\n آیا می خواهید بدون ذخیره این صفحه را ترک کنید؟");

        Button ok = (Button) customDialog.findViewById(R.id.ok);
        ok.setTypeface(typeface);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
        Button cancel = (Button) customDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new LeaveConfirmClickListener(this,customDialog,dialog ));
        cancel.setTypeface(typeface);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
        cancel.setOnClickListener(new DismissClickListener(this, customDialog, dialog));

        DialogInterface.OnShowListener dialogShowListener = new DialogShowListener(this, customDialog);
        dialog.setOnShowListener(dialogShowListener);
        dialog.show();
        return false;
    }

    private boolean saveSettings(File destination) {

        boolean result = false;
        ObjectOutputStream output = null;
        try {
            output = new ObjectOutputStream(new FileOutputStream(destination));
            Map<String, ?> prefMap = getActivity().getSharedPreferences("settings", 0).getAll();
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

    private boolean loadSettings(File source) {
        boolean result = false;
        ObjectInputStream input = null;
        try {
            input = new ObjectInputStream(new FileInputStream(source)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isSettingsClass(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "Unexpected class in settings file");
                    return super.resolveClass(desc);
                }
            };
            SharedPreferences.Editor prefEdit = getActivity().getSharedPreferences("settings", 0).edit();
            prefEdit.clear();
            @SuppressWarnings("unchecked")
            Map<String, ?> entries = (Map<String, ?>) input.readObject();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();
                if (v instanceof Boolean)
                    prefEdit.putBoolean(key, (Boolean) v);
                else if (v instanceof Float)
                    prefEdit.putFloat(key, (Float) v);
                else if (v instanceof Integer)
                    prefEdit.putInt(key, (Integer) v);
                else if (v instanceof Long)
                    prefEdit.putLong(key, (Long) v);
                else if (v instanceof String)
                    prefEdit.putString(key, ((String) v));
            }
            prefEdit.commit();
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
