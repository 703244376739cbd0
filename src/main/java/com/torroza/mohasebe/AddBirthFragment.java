/*
 * Shows a form for adding or editing a dated entry with a title, description, category, picture,
 * reminder flag, time and Persian date, and either saves it to the dates table or opens a view of
 * the chosen moment. onCreateView reads an optional id argument to choose edit mode, loads the
 * stored entry, builds year, month and day wheels whose day count refreshDayWheel keeps in step,
 * and wires every button. A picture goes through a gallery pick and a crop in onActivityResult,
 * and savePicture copies it to external storage only when the form is saved. A title of bycode
 * turns the view button into an activation dialog served by ActivationClickListener.
 */
package com.torroza.mohasebe;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.torroza.Circular.CircularImageView;
import com.torroza.date.DateConverter;
import com.torroza.date.GregorianDate;
import com.torroza.date.PersianCalendar;
import com.torroza.date.PersianDate;
import com.torroza.utils.Category;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.FontManager;
import com.torroza.utils.FontSpinnerAdapter;
import com.torroza.utils.HistoryEntry;
import com.torroza.utils.MyEditText;
import com.torroza.utils.MyTextView;
import com.torroza.utils.PermissionHelper;
import com.torroza.utils.ToastHelper;
import com.torroza.utils.VibratorHelper;
import com.torroza.utils.ViewAnimator;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import picker.wheel.widget.OnWheelChangedListener;
import picker.wheel.widget.WheelView;
import picker.wheel.widget.adapters.ArrayWheelAdapter;

import help.showcase.widget.OnCompleteListener;
import help.showcase.widget.ShapeType;
import help.showcase.widget.ShowcaseContentListener;
import help.showcase.widget.ShowcaseQueue;
import help.showcase.widget.ShowcaseView;

public final class AddBirthFragment extends Fragment {

    private CircularImageView photoView;
    /**
     * Cropped image chosen in this session; it stays null until a crop succeeds, and save only
     * calls savePicture when it is set.
     */
    private Uri pictureUri;
    /**
     * Date the wheels start on: the stored date in edit mode, else today converted to the Persian
     * calendar; its day also sets the highlighted row of every day adapter.
     */
    private PersianDate birthDate;
    private Typeface appTypeface;
    /**
     * True only when an id argument other than -1 was given; existingBirth is then loaded, and
     * many branches below read it without a null check.
     */
    private boolean editMode;
    private HistoryEntry existingBirth;
    /**
     * Year shown at index 0 of the year wheel, so index i stands for minYear + i wherever a date
     * is read back.
     */
    private int minYear;
    /**
     * Carries the showcase sequence and the delayed fragment switches; onPause drops every pending
     * callback on it.
     */
    private Handler handler;
    private ImageView saveAction;
    private ActionBar actionBar;
    /**
     * -1 means add mode; any other value is the row id used for loading and for the update's where
     * clause.
     */
    private int birthId;
    private FontManager fontSettings;

    public static AddBirthFragment newInstance() {
        return new AddBirthFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fontSettings = FontManager.getInstance(getActivity());
        handler = new Handler();
        final Bundle args = getArguments();
        pictureUri = null;

        if (args != null && args.containsKey("id")) {
            // getInt falls back to -1 if the key holds a value of another type, which also means
            // add mode.
            birthId = getArguments().getInt("id", -1);
        } else {
            birthId = -1;
        }

        editMode = false;
        existingBirth = null;

        if (birthId != -1) {
            editMode = true;
            existingBirth = DatesDatabaseHelper.getInstance(getActivity()).getDate(birthId);
        }

        final View view = inflater.inflate(R.layout.activity_add, container, false);
        appTypeface = fontSettings.getTypeface();

        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.ScrollView1);

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // The action bar must carry a custom view with a save image; its click only hides the
            // keyboard and scrolls down, while the form's own save button does the storing.
            saveAction = (ImageView) actionBar.getCustomView().findViewById(R.id.save);
            saveAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    VibratorHelper.vibrate(getActivity());

                    // Hide the keyboard if a view has focus:
                    View currentFocus = getActivity().getCurrentFocus();
                    if (currentFocus != null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                    }

                    // Posted 110 ms later rather than run at once, so the scroll happens after the
                    // keyboard hide request.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollView.getBottom());
                        }
                    }, 110);

                }
            });
        }

        photoView = (CircularImageView) view.findViewById(R.id.roundedImageView1);
        // Hidden here and shown again by fadeIn further down, which sets it visible as the fade
        // starts.
        photoView.setVisibility(View.INVISIBLE);

        if (editMode) {
            birthDate = new PersianDate(existingBirth.year, existingBirth.month, existingBirth.day);
            // The file name no marks an entry without a picture; savePicture and save use the same
            // marker.
            if (!existingBirth.fileName.equals("no"))
                photoView.setImageURI(existingBirth.getFileUri());
        } else {
            birthDate = DateConverter.toPersianDate(new GregorianDate());
        }

        final LinearLayout formLayout = (LinearLayout) view.findViewById(R.id.LL1);
        formLayout.setVisibility(View.INVISIBLE);

        // Picking needs the storage write permission; without it the helper requests it and the
        // user must tap again. Request code 9162 is matched in onActivityResult.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Answers answers = Answers.getInstance();
                answers.logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "picture"));
                final PermissionHelper permissionHelper = new PermissionHelper(getActivity());
                final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (permissionHelper.hasPermission(permissions[0])) {
                    // possible image MIME types:
                    Intent attachPictureIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    try {
                        startActivityForResult(attachPictureIntent, 9162);
                    } catch (ActivityNotFoundException ex) {
                        ToastHelper.showErrorToast(getActivity(), ToastHelper.DURATION_SHORT);
                    }
                } else {
                    final String text = "\u062c\u0647\u062a \u0627\u0646\u062a\u062e\u0627\u0628 \u0639\u06a9\u0633 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u060c \u0646\u06cc\u0627\u0632 \u0628\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u062e\u0648\u0627\u0646\u062f\u0646 \u062d\u0627\u0641\u0638\u0647 \u0645\u06cc \u0628\u0627\u0634\u062f. \u062f\u0631 \u063a\u06cc\u0631 \u0627\u06cc\u0646\u0635\u0648\u0631\u062a \u0627\u0645\u06a9\u0627\u0646 \u06af\u0630\u0627\u0634\u062a\u0646 \u0639\u06a9\u0633 \u0645\u0642\u062f\u0648\u0631 \u0646\u06cc\u0633\u062a.";
                    permissionHelper.requestPermission(text, permissions);
                }
            }
        });

        final AppCompatCheckBox disableBox = (AppCompatCheckBox) view.findViewById(R.id.disable);
        disableBox.setTypeface(appTypeface);
        disableBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSettings.fontSize);

        final LinearLayout wheelsLayout = (LinearLayout) view.findViewById(R.id.myWheels);
        wheelsLayout.setVisibility(View.GONE);
        final MyTextView hourText = (MyTextView) view.findViewById(R.id.hour);
        final MyTextView minuteText = (MyTextView) view.findViewById(R.id.minute);
        // Hour and minute live as Integer tags on these views; save and view read them back with
        // (int) casts, so every setter must store an Integer.
        hourText.setTag(0);
        minuteText.setTag(0);

        final WheelView monthWheel = new WheelView(getActivity());
        final WheelView yearWheel = new WheelView(getActivity());
        final WheelView dayWheel = new WheelView(getActivity());
        // Month and day wrap around at their ends; the year wheel does not, so it stops at the
        // first and last year.
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);

        // Weights 1, 0.8 and 1.1 share the row between year, month and day.
        wheelsLayout.addView(yearWheel, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheelsLayout.addView(monthWheel, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, .8f));
        wheelsLayout.addView(dayWheel, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.1f));

        // Correct days count regarding to the current month:
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel) {
                boolean resetDay = wheel.equals(yearWheel) || wheel.equals(monthWheel);
                refreshDayWheel(yearWheel, monthWheel, dayWheel, resetDay);
            }
        };

        // Set the current month and attach the listener:
        int middleMonth = birthDate.month - 1;
        // TextWheelAdapter paints the entry at middleMonth yellow, so the starting month stays
        // marked after the user scrolls away.
        monthWheel.setViewAdapter(new TextWheelAdapter(getActivity(), new String[]{
                "\u0641\u0631\u0648\u0631\u062f\u064a\u0646", "\u0627\u0631\u062f\u064a\u0628\u0647\u0634\u062a", "\u062e\u0631\u062f\u0627\u062f",
                "\u062a\u064a\u0631", "\u0645\u0631\u062f\u0627\u062f", "\u0634\u0647\u0631\u064a\u0648\u0631",
                "\u0645\u0647\u0631", "\u0622\u0628\u0627\u0646", "\u0622\u0630\u0631",
                "\u062f\u06cc", "\u0628\u0647\u0645\u0646", "\u0627\u0633\u0641\u0646\u062f",
        }, middleMonth));
        monthWheel.setCurrentItem(middleMonth);
        monthWheel.addChangingListener(listener);

        // Same for the year:
        int currentYear = birthDate.year;
        PersianCalendar calendar = new PersianCalendar(Calendar.getInstance());
        // Rolling the year one ahead makes the wheel end at next year and start 150 years before
        // it; with a current year of 1402 it spans 1253 to 1403, 151 rows.
        calendar.roll(Calendar.YEAR, 1);
        minYear = calendar.get(Calendar.YEAR) - 150;
        // The starting index is currentYear - minYear, which assumes the stored year falls inside
        // this range.
        yearWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), minYear, calendar.get(Calendar.YEAR), currentYear - minYear));
        yearWheel.setCurrentItem(currentYear - minYear);
        yearWheel.addChangingListener(listener);

        // Set the current day:
        refreshDayWheel(yearWheel, monthWheel, dayWheel, true);
        dayWheel.setCurrentItem(birthDate.day - 1);

        fadeIn(photoView);
        fadeIn(formLayout);

        // Picks the stored category in edit mode, else the one with id 1; if none matches, the
        // first row stays selected. Ids are kept as strings because save parses the selected row's
        // tag back into the category id.
        final List<Category> categories = DatesDatabaseHelper.getInstance(getActivity()).getCategories(true);
        final String[] categoryIds = new String[categories.size()];
        final String[] categoryNames = new String[categories.size()];

        int selectedCategory = 0;
        for (int i = 0; i < categories.size(); i++) {
            final Category category = categories.get(i);
            categoryIds[i] = String.valueOf(category.id);
            categoryNames[i] = category.name;

            if (editMode && category.id == existingBirth.categoryId) {
                selectedCategory = i;
            } else if (!editMode && category.id == 1) {
                selectedCategory = i;
            }
        }

        final AppCompatSpinner spinner = (AppCompatSpinner) view.findViewById(R.id.cats);
        spinner.setAdapter(new FontSpinnerAdapter(getActivity(), categoryIds, categoryNames, false));
        spinner.setSelection(selectedCategory);
        fadeIn(spinner);

        final EditText description = (EditText) view.findViewById(R.id.description);
        description.setVisibility(View.INVISIBLE);
        description.setTypeface(appTypeface);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSettings.fontSize);
        fadeIn(description);
        fadeIn(wheelsLayout);

        // Deferred to a later message, so it runs after onCreateView has returned the view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ShowcaseView.Builder pictureBuilder = new ShowcaseView.Builder(getActivity());
                pictureBuilder.showcaseId = "pf_picture";
                pictureBuilder.target = photoView;
                final ShowcaseView.Builder pictureConfig = pictureBuilder.setContentListener(new ShowcaseContentListener() {
                    @Override
                    public void onContentCreated(final View view) {
                        MyTextView helpText = (MyTextView) view.findViewById(R.id.helpText);
                        helpText.setGravity(Gravity.CENTER);
                        helpText.setText(R.string.help_add_picture);
                    }
                }).withDefaults();
                pictureConfig.dismissOnTouch = true;
                final ShowcaseView pictureShowcase = pictureConfig.build();

                final ShowcaseView.Builder reminderBuilder = new ShowcaseView.Builder(getActivity());
                reminderBuilder.showcaseId = "add_reminder";
                reminderBuilder.target = disableBox;
                final ShowcaseView.Builder reminderConfig = reminderBuilder.setContentListener(new ShowcaseContentListener() {
                    @Override
                    public void onContentCreated(final View view) {
                        MyTextView helpText = (MyTextView) view.findViewById(R.id.helpText);
                        helpText.setGravity(Gravity.CENTER);
                        helpText.setText(R.string.help_reminder);
                    }
                });
                reminderConfig.dismissOnTouch = true;
                reminderConfig.shape = ShapeType.ROUNDED_RECTANGLE;
                final ShowcaseView reminderShowcase = reminderConfig.build();

                // Shows the picture hint, then the reminder hint; when the queue finishes, the
                // form scrolls back to the top.
                final ShowcaseQueue sequence = new ShowcaseQueue();
                sequence.add(pictureShowcase).add(reminderShowcase).completeListener = new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        scrollView.smoothScrollTo(0, 0);
                    }
                };
                sequence.show();
            }
        });

        final MyEditText title = (MyEditText) view.findViewById(R.id.editText1);
        title.setTypeface(appTypeface);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSettings.fontSize);

        final LinearLayout timePickerLayout = (LinearLayout) view.findViewById(R.id.timepicker);
        // One snapshot of now serves both the initial time and the picker's default in add mode.
        final Calendar now = Calendar.getInstance();
        if (editMode) {
            hourText.setTag(existingBirth.hour);
            minuteText.setTag(existingBirth.minute);
            hourText.setText(String.format(Locale.US, "%02d", existingBirth.hour));
            minuteText.setText(String.format(Locale.US, "%02d", existingBirth.minute));
        } else {
            hourText.setTag(now.get(Calendar.HOUR_OF_DAY));
            minuteText.setTag(now.get(Calendar.MINUTE));
            hourText.setText(String.format(Locale.US, "%02d", now.get(Calendar.HOUR_OF_DAY)));
            minuteText.setText(String.format(Locale.US, "%02d", now.get(Calendar.MINUTE)));
        }

        fadeIn(timePickerLayout);
        fadeIn(disableBox);

        timePickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the stored or initial time, not at a time picked earlier in
                // this session, because its defaults don't read the tags.
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        hourText.setTag(hourOfDay);
                        minuteText.setTag(minute);
                        hourText.setText(String.format(Locale.US, "%02d", hourOfDay));
                        minuteText.setText(String.format(Locale.US, "%02d", minute));
                    }
                }, editMode ? existingBirth.hour : now.get(Calendar.HOUR_OF_DAY), editMode ? existingBirth.minute : now.get(Calendar.MINUTE), true).show();
                Answers.getInstance().logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "birthTimePicker"));
            }
        });

        // move the view to the bottom automatically if long clicked
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {

                // Scrolls to the bottom, then back to the top 550 ms later.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, scrollView.getBottom());
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.smoothScrollTo(0, scrollView.getTop());
                            }
                        }, 550);
                    }
                });

                return false;
            }
        });

        final Button saveButton = (Button) view.findViewById(R.id.save);
        saveButton.setTypeface(appTypeface);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSettings.fontSize);

        final Button viewButton = (Button) view.findViewById(R.id.view);
        viewButton.setTypeface(appTypeface);
        viewButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSettings.fontSize);

        fadeIn(saveButton);
        fadeIn(viewButton);

        if (editMode) {
            title.setText(existingBirth.title);
            description.setText(existingBirth.description);
            // disabled holds 1 when reminders are off; the box is checked otherwise, matching
            // save's 0/1 mapping.
            disableBox.setChecked(existingBirth.disabled != 1);
            // Hiding the view button in edit mode means the activation path only exists in add
            // mode.
            viewButton.setVisibility(View.GONE);
        }


        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Answers answers = Answers.getInstance();
                answers.logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "viewBirth"));
                // A title of bycode in any letter case opens the activation dialog instead of
                // showing the date.
                if (title.getText().toString().toLowerCase().equals("bycode")) {
                    final SharedPreferences settingsPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                    // When userID is unset, the text null is hashed in its place.
                    String uuid = settingsPreferences.getString("userID", "null");
                    // The device code is the absolute value of String.hashCode of the hex MD5 of
                    // userID plus a fixed suffix.
                    final int hashCode = Math.abs(md5Hex(uuid + "exampleco").hashCode());
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                            R.style.Theme_MyDialog);
                    final View dialogView = View.inflate(getActivity(), R.layout.my_dialog, null);
                    builder.setView(dialogView);
                    // Groups digits in threes with the default locale's separator, so 1234567
                    // shows as 1,234,567 under an English locale.
                    final DecimalFormat decimalFormat = new DecimalFormat("#,###.###");
                    decimalFormat.setGroupingSize(3);
                    final String hashDesc = "کد دستگاه:\n" + decimalFormat.format(hashCode)
                            + "\nشناسه نرم افزار را وارد کنید";
                    final AlertDialog dialog = builder.create();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    final MyTextView message = (MyTextView) dialogView.findViewById(R.id.message);
                    message.setText(hashDesc);

                    final LinearLayout mainview = (LinearLayout) dialogView.findViewById(R.id.mainview);
                    mainview.setOrientation(LinearLayout.VERTICAL);
                    final EditText editActivation = new EditText(getActivity());
                    editActivation.setSingleLine();
                    editActivation.setInputType(InputType.TYPE_CLASS_NUMBER);
                    final LinearLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 25, 10, 25);
                    mainview.addView(editActivation, params);

                    final Button dialogOk = (Button) dialogView.findViewById(R.id.ok);
                    dialogOk.setText("فعال سازی");
                    dialogOk.setTypeface(appTypeface);
                    // Expected number from device code h: b = floor(h/3), then 2 * floor(sqrt(h -
                    // b)) + floor(h/4). For h = 300: b = 100, sqrt(200) is about 14.1, so 28, plus
                    // 75 gives 103.
                    double b = Math.floor((double) hashCode / 3);
                    double root = Math.sqrt(hashCode - b);
                    int extract = 2 * (int) Math.floor(root);
                    extract += (int) Math.floor((double) hashCode / 4);
                    dialogOk.setOnClickListener(new ActivationClickListener(AddBirthFragment.this, editActivation, extract, settingsPreferences, dialog));

                    final Button dialogCancel = (Button) dialogView.findViewById(R.id.cancel);
                    // Only the OK button remains; the dialog can still be cancelled with back,
                    // since the builder keeps the default cancelable setting.
                    dialogCancel.setVisibility(View.GONE);

                    dialog.show();
                } else {
                    // Turns wheel indices back into a Persian date: day and month are one-based,
                    // the year is offset by minYear.
                    int pDay = dayWheel.getCurrentItem() + 1; // since this starts from 0
                    int pMonth = monthWheel.getCurrentItem() + 1; // since this starts from 0
                    int pYear = yearWheel.getCurrentItem() + minYear;

                    final GregorianDate gregorianDate = DateConverter.toGregorianDate(new PersianDate(pYear, pMonth, pDay));

                    final Calendar birthTime = Calendar.getInstance();
                    // Calendar.set leaves seconds and milliseconds from getInstance, so the millis
                    // carry the current seconds.
                    birthTime.set(gregorianDate.year, gregorianDate.month - 1, gregorianDate.day, (int) hourText.getTag(), (int) minuteText.getTag());
                    final Bundle showArgs = new Bundle();
                    // The show page gets a birthtime long here, but an id int after a save.
                    showArgs.putLong("birthtime", birthTime.getTimeInMillis());
                    final BirthShowFragment showFragment = BirthShowFragment.newInstance();
                    showFragment.setArguments(showArgs);

                    // Delayed 300 ms; onPause removes this callback if the fragment pauses first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFragmentManager.beginTransaction().replace(R.id.frame_container, showFragment).addToBackStack("view").commit();
                        }
                    }, 300);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Answers answers = Answers.getInstance();
                answers.logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "saveBirth"));

                String titleText = title.getText().toString();
                String descriptionText = description.getText().toString();
                final int disable;
                // Checked means reminders on, stored as disable 0.
                if (disableBox.isChecked()) {
                    disable = 0;
                } else {
                    disable = 1;
                }

                View categoryView = spinner.getSelectedView();
                // Requires a selected row whose tag is the category id as a numeric string.
                int categoryId = Integer.parseInt((String) categoryView.getTag());
                // An empty title blocks saving: the form scrolls up, a toast shows, the field gets
                // an error and shakes. A title of only spaces passes this check.
                if (titleText.equals("")) {
                    scrollView.smoothScrollTo(0, scrollView.getTop());
                    ToastHelper.showToast(getActivity(), "برای ذخیره عنوان را وارد کنید", ToastHelper.DURATION_SHORT);
                    title.setError("عنوان رویداد خالی است.");
                    title.requestFocus();
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    title.startAnimation(shake);
                } else {
                    int pDay = dayWheel.getCurrentItem() + 1; // since this starts from 0
                    int pMonth = monthWheel.getCurrentItem() + 1; // since this starts from 0
                    int pYear = yearWheel.getCurrentItem() + minYear;

                    final GregorianDate gregorianDate = DateConverter.toGregorianDate(new PersianDate(pYear, pMonth, pDay));

                    final Calendar birthTime = Calendar.getInstance();
                    birthTime.set(gregorianDate.year, gregorianDate.month - 1, gregorianDate.day, (int) hourText.getTag(), (int) minuteText.getTag());

                    DatesDatabaseHelper db = DatesDatabaseHelper.getInstance(getActivity());
                    // In add mode this rejects a title that already exists; in edit mode the
                    // condition is false and the entry is always updated.
                    if (!editMode && (db.hasDate(titleText) || editMode)) {
                        ToastHelper.showToast(getActivity(), "این عنوان موجود است!", ToastHelper.DURATION_SHORT);
                    } else {
                        long id;
                        if (editMode) {

                            // Keeps the stored file name unless a new crop was picked; savePicture
                            // returns that same name if its copy fails.
                            String pictureFilename = existingBirth.fileName;
                            if (pictureUri != null)
                                pictureFilename = savePicture(pictureUri);

                            final int hour = (int) hourText.getTag();
                            final int minute = (int) minuteText.getTag();
                            final long time = birthTime.getTimeInMillis();

                            final SQLiteDatabase appDb = db.getWritableDatabase();
                            final ContentValues values = new ContentValues();
                            values.put("title", titleText);
                            values.put("day", pDay);
                            values.put("month", pMonth);
                            values.put("year", pYear);
                            values.put("hour", hour);
                            values.put("minute", minute);
                            values.put("birthtime", time);
                            values.put("picture", pictureFilename);
                            values.put("description", descriptionText);
                            values.put("disable", disable);
                            // remind is reset to -1 on every edit.
                            values.put("remind", -1);
                            values.put("cat", categoryId);

                            appDb.update("dates", values, "id=?", new String[]{String.valueOf(birthId)});

                            // Setting id to 0 sends an edit into the success branch below whatever
                            // the update affected.
                            id = 0;
                        } else {

                            String pictureFilename = "no";

                            if (pictureUri != null)
                                pictureFilename = savePicture(pictureUri);

                            // The returned id drives the check below, which treats -1 as a failed
                            // insert.
                            id = db.insertDate(titleText, pDay, pMonth, pYear, (int) hourText.getTag(), (int) minuteText.getTag(),
                                    birthTime.getTimeInMillis(), pictureFilename, descriptionText, disable, categoryId);

                        }

                        // Sets MainActivity's listChanged flag, which requires the host activity
                        // to be a MainActivity.
                        if (id != -1) { // insertion was successful
                            ((MainActivity) getActivity()).listChanged = true;
                            ToastHelper.showToast(getActivity(), "با موفقیت ذخیره شد!", ToastHelper.DURATION_SHORT);

                            // Only a new entry opens its show page, with its new row id; an edit
                            // stays on the form.
                            if (!editMode) {
                                final int newId = (int) id;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final BirthShowFragment birthShowFragment = BirthShowFragment.newInstance();
                                        final Bundle bundle = new Bundle();
                                        bundle.putInt("id", newId);
                                        birthShowFragment.setArguments(bundle);
                                        mFragmentManager.beginTransaction().replace(R.id.frame_container, birthShowFragment).addToBackStack("save").commit();
                                    }
                                }, 400);
                            }
                        }
                    }
                }
            }
        });

        final Answers answers = Answers.getInstance();
        answers.logContentView(new ContentViewEvent().putContentName("AddBirth").putContentType("Page").putContentId("page-add"));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (saveAction != null)
            ViewAnimator.fadeOutAndHide(saveAction, 100);

        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onResume() {
        super.onResume();

        final TextView titleView = (TextView) actionBar.getCustomView()
                .findViewById(R.id.textView1);

        titleView.setSelected(true);
        titleView.setText(R.string.title_activity_add);

        if (saveAction != null)
            ViewAnimator.slideInWithDelay(saveAction, 300, 200);

    }

    /**
     * Refreshes the days on the day wheel according to the current year and month.
     *
     * @param correctDay TRUE if the leap year should be taken into account for the last month
     */
    private void refreshDayWheel(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel, boolean correctDay) {
        // Days of each Persian month; the last month has 30 days in a leap year.
        final int[] monthDays = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
        if (correctDay && PersianCalendar.isLeapYear(yearWheel.getCurrentItem() + minYear)) {
            monthDays[11] = 30;
        }
        // The new adapter highlights row birthDate.day - 1 in every month. The current day is
        // clamped to the new count, so day 31 becomes 30 when a 30-day month is chosen.
        int dayCount = monthDays[monthWheel.getCurrentItem()];
        dayWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, dayCount, birthDate.day - 1));
        int curDay = Math.min(dayCount, dayWheel.getCurrentItem() + 1);
        dayWheel.setCurrentItem(curDay - 1, true);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            final TextView titleView = (TextView) actionBar.getCustomView()
                    .findViewById(R.id.textView1);
            titleView.setSelected(true);
            titleView.setText(R.string.title_activity_add);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9162 && resultCode == Activity.RESULT_OK) {
            final Uri selectedImage = data.getData();

            // A timestamped name gives each pick a new file, so an earlier crop in the cache is
            // not overwritten.
            final Uri cropImageUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg"));

            Crop crop = new Crop(selectedImage, cropImageUri);
            crop.cropIntent.putExtra("max_x", 450);
            crop.cropIntent.putExtra("max_y", 450);
            crop.cropIntent.setClass(getActivity(), CropImageActivity.class);
            startActivityForResult(crop.cropIntent, Crop.REQUEST_CROP);

        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {

                // The cropped file stays in the cache until savePicture copies it on save.
                pictureUri = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                photoView.setImageURI(pictureUri);

            } else if (resultCode == Crop.RESULT_ERROR) {
                final Throwable throwable = (Throwable) data.getSerializableExtra("error");
                ToastHelper.showToast(getActivity(), throwable.getMessage(), ToastHelper.DURATION_SHORT);
            }
        }
    }

    /**
     * Starts a 1.2 s fade from transparent to opaque and makes the view visible; setFillAfter
     * keeps the final alpha once the fade ends.
     */
    private static void fadeIn(View v) {
        final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        v.startAnimation(animation);
        animation.setDuration(1200);
        animation.setFillAfter(true);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the cropped file into an image folder on external storage and returns the bare name
     * to store; in edit mode the old picture file is deleted only after the new copy finished.
     */
    private String savePicture(Uri uri) {

        // A copy that fails leaves an edited event its picture.
        String pictureFilename = editMode ? existingBirth.fileName : "no";

        final File extStore = Environment.getExternalStorageDirectory();
        final File imageFolder = new File(extStore, "/torroza/mohasebe/");

        if (!imageFolder.exists())
            imageFolder.mkdirs();

        // A .nomedia file keeps the folder out of the media scanner; a failure to create it is
        // only logged.
        final File nomedia = new File(imageFolder, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Timestamped name; if a file of that name already exists, the copy is skipped and the
        // fallback name is returned.
        final File imageFile = new File(imageFolder, "img" + System.currentTimeMillis() + ".jpg");

        // Requires a file URI, as Uri.fromFile makes for the crop output; the File constructor
        // throws on any other scheme.
        final File source = new File(URI.create(uri.toString()));

        if (!imageFile.exists()) {

            try {
                InputStream in = new FileInputStream(source);
                OutputStream out = new FileOutputStream(imageFile);

                byte[] buf = new byte[1024];
                int len;
                try {
                    // Copies in 1 KB chunks; read returns -1 at the end, which the > 0 test stops
                    // on.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    // Runs even when the copy throws, so the streams are closed either way.
                    in.close();
                    out.close();
                }

                // The old picture is deleted only when the entry had one, meaning its name is not
                // no.
                if (editMode) {
                    if (existingBirth.getFileUri() != null && !existingBirth.fileName.equals("no")) {
                        final File oldFile = new File(URI.create(existingBirth.getFileUri().toString()));
                        if (oldFile.exists())
                            oldFile.delete();
                    }

                }

                // Only the bare file name is returned, not the full path.
                pictureFilename = imageFile.getName();
            } catch (IOException e) {
                e.printStackTrace();
                ToastHelper.showErrorToast(getActivity(), ToastHelper.DURATION_SHORT);
            }

        }

        return pictureFilename;
    }

    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, two digits per byte, 32
     * characters in all; if MD5 is unavailable the literal MD5 is returned.
     */
    private static String md5Hex(final String value) {

        String re_md5 = "MD5";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(value.getBytes());

            byte[] b = md.digest();

            StringBuilder s = new StringBuilder();
            for (byte i : b) {
                // Masking with 0xFF maps negative bytes to 0 to 255, so byte -1 prints as ff.
                s.append(String.format("%02x", i & 0xFF));
            }
            re_md5 = s.toString();
        } catch (NoSuchAlgorithmException e) {

        }

        return re_md5;
    }

    /**
     * Draws every row in the app typeface and paints the row at selectedIndex yellow. getView
     * records the row index in currentPosition just before the base class styles the row, and
     * configureTextView relies on that order to pick the colour.
     */
    private final class TextWheelAdapter extends ArrayWheelAdapter<String> {

        int currentPosition;
        final int selectedIndex;

        public TextWheelAdapter(Context context, String[] items, int selectedIndex) {
            super(context, items);
            this.selectedIndex = selectedIndex;
            // textSize is the base adapter's field, set here from the user's font size.
            textSize = fontSettings.fontSize;
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setPadding(20, 20, 22, 20);
            view.setTypeface(appTypeface);
            if (currentPosition == selectedIndex) {
                view.setTextColor(Color.YELLOW);
            } else {
                view.setTextColor(Color.WHITE);
            }
        }

        @Override
        public View getView(int index, View cachedView, ViewGroup parent) {
            currentPosition = index;
            return super.getView(index, cachedView, parent);
        }
    }

    /**
     * Same highlighting as TextWheelAdapter over a numeric range; selectedIndex counts from
     * minValue, so it is currentYear - minYear for years and day - 1 for days.
     */
    private final class NumericWheelAdapter extends picker.wheel.widget.adapters.NumericWheelAdapter {

        int currentPosition;
        final int selectedIndex;

        public NumericWheelAdapter(Context context, int minValue, int maxValue, int selectedIndex) {
            super(context, minValue, maxValue);
            this.selectedIndex = selectedIndex;
            textSize = fontSettings.fontSize;
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setPadding(20, 20, 22, 20);
            view.setTypeface(appTypeface);
            if (currentPosition == selectedIndex) {
                view.setTextColor(Color.YELLOW);
            } else {
                view.setTextColor(Color.WHITE);
            }
        }

        @Override
        public View getView(int index, View cachedView, ViewGroup parent) {
            currentPosition = index;
            return super.getView(index, cachedView, parent);
        }
    }
}
