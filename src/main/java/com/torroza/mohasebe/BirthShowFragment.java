/*
 * Shows one birth or event date as an animated header over a list of derived facts: the date in
 * other calendars, age in several units, upcoming day, week, month and year milestones, month
 * tables, and share, copy and store actions. onCreate fixes the date from the arguments (a stored
 * entry id, a raw millisecond time, or the current moment) into the static birthCalendar and
 * persianBirth and into birthInfo. onCreateView builds the header, queues one Runnable per list
 * entry in tasks, wires the share dialog and a rating prompt, and starts LoadRowsTask last. That
 * task starts a feeder thread which hands the runnables to the UI thread 75 ms apart; each one
 * appends to rows and notifies CardAdapter at position itemCount. The volatile paused flag, set in
 * onPause and cleared in onResume, holds the feeder between entries.
 */
package com.torroza.mohasebe;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.torroza.Circular.CircularRevealHelper;
import com.torroza.callback.Callback;
import com.torroza.date.DateAdjuster;
import com.torroza.date.DateDifference;
import com.torroza.date.IslamicCalendar;
import com.torroza.date.ListTables;
import com.torroza.date.PersianCalendar;
import com.torroza.date.PersianDate;
import com.torroza.utils.CardAdapter;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.DayNameTable;
import com.torroza.utils.FontManager;
import com.torroza.utils.HelpPreferences;
import com.torroza.utils.HistoryEntry;
import com.torroza.utils.IntPair;
import com.torroza.utils.MyTextView;
import com.torroza.utils.ScrollViewWithMaxHeight;
import com.torroza.utils.ToastHelper;
import com.torroza.utils.ViewAnimator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import help.showcase.widget.ShowcaseContentListener;
import help.showcase.widget.ShowcaseView;

/**
 * Registers itself as the scroll callback of the page's ObservableScrollView, so every scroll step
 * reaches onScrollChanged and moves or reveals the photo.
 */
public final class BirthShowFragment extends Fragment implements ObservableScrollViewCallbacks {

    /**
     * Static, so one value is shared by every instance of this fragment; each onCreate overwrites
     * it, and the row runnables read whatever the latest onCreate stored.
     */
    private static PersianCalendar persianBirth;
    /**
     * Static like persianBirth and set in the same onCreate; it feeds the Gregorian and Islamic
     * rows, the weekday, both age calculators and the clock used by the two shifted-date rows.
     */
    private static GregorianCalendar birthCalendar;
    private Typeface typeface;
    /**
     * Supplies the title, description and photo name, plus the Persian day, 1-based month and year
     * that index the name tables below (month 1 to 12, day 1 to 31).
     */
    private HistoryEntry birthInfo;
    private FontManager textSettings;
    /**
     * Handed to CardAdapter, which shows it, and read again by the share dialog by index; each
     * entry is {label, value}, and labels "ADS" and "CUSTOM" are left out of sharing.
     */
    private LinkedList<String[]> rows;
    private RecyclerView recyclerView;
    /**
     * Adapter position for the next entry. Every row task and both ad tasks advance it by one;
     * LoadRowsTask resets it to 0. A task that adds nothing, such as the festival row on an
     * ordinary day, leaves it unchanged.
     */
    private int itemCount;
    private ActionBar actionBar;
    private CardAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Created in onCreate on the main thread. It carries the delayed showcase and the delayed
     * transaction to BirthSecretFragment, and onPause drops everything still pending on it.
     */
    private Handler handler;
    // row builders, run one after another on the UI thread by LoadRowsTask
    List<Runnable> tasks;
    /**
     * Written on the UI thread by onPause and onResume and read by the feeder thread in
     * LoadRowsTask; volatile makes each write visible to that thread without a lock.
     */
    volatile boolean paused;
    private ImageView shareButton;
    /**
     * Kept as a field because onScrollChanged moves or reveals it on every scroll step.
     */
    private ImageView photoView;

    /**
     * Before Honeycomb the text goes through the older text-only ClipboardManager; later versions
     * set a ClipData whose label is the app name. Any exception is swallowed, so a failed copy is
     * silent and the caller still shows its toast.
     */
    static void copyToClipboard(Context context, String text) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setText(text);
                }
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.app_name), text);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * No arguments are attached here, so unless the caller adds some, onCreate takes the
     * current-moment branch.
     */
    public static BirthShowFragment newInstance() {
        return new BirthShowFragment();
    }


    /**
     * Resets the queue state (rows, tasks, itemCount) so a recreated fragment starts empty. An
     * "id" argument wins over "birthtime"; with neither key, or with no bundle at all, the date is
     * the current moment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        itemCount = 0;
        rows = new LinkedList<>();
        tasks = new ArrayList<>();
        textSettings = FontManager.getInstance(getActivity());
        typeface = textSettings.getTypeface();

        // The three branches all set birthCalendar, persianBirth and birthInfo, which the rest of
        // the fragment needs before onCreateView runs.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("id")) {
                // For a stored entry, birthCalendar comes from its millisecond time while
                // persianBirth is rebuilt from its stored Persian fields rather than converted
                // from that time.
                birthCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
                int id = args.getInt("id", 0);
                birthInfo = DatesDatabaseHelper.getInstance(getActivity()).getDate(id);
                birthCalendar.setTimeInMillis(birthInfo.timeMillis);

                // The stored fields go in as year, zero-based month (hence month - 1), day of month,
                // hour and minute.
                persianBirth = new PersianCalendar(birthInfo.year , birthInfo.month -1 , birthInfo.day , birthInfo.hour , birthInfo.minute);
            } else if (args.containsKey("birthtime")) {
                long birthTime = args.getLong("birthtime", System.currentTimeMillis());
                birthCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
                birthCalendar.setTimeInMillis(birthTime);
                // Here the Persian date is converted from the given time. The entry stores month +
                // 1 because Calendar.MONTH is zero-based; a zero-based Persian month of 0 is
                // stored as 1, matching the stored entries.
                persianBirth = new PersianCalendar(birthCalendar);
                // An entry built on the spot. "no" as the file name means no photo, and the empty
                // text means no description.
                birthInfo = new HistoryEntry("محاسبه سن", persianBirth.get(Calendar.DAY_OF_MONTH),
                        persianBirth.get(Calendar.MONTH) + 1,
                        persianBirth.get(Calendar.YEAR),
                        birthCalendar.get(GregorianCalendar.HOUR_OF_DAY),
                        birthCalendar.get(GregorianCalendar.MINUTE),
                        birthTime,
                        "no", "");
            } else {
                // Arguments without either key behave the same as no arguments: the date is now.
                birthCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
                persianBirth = new PersianCalendar(birthCalendar);
                birthInfo = new HistoryEntry("محاسبه سن", persianBirth.get(Calendar.DAY_OF_MONTH),
                        persianBirth.get(Calendar.MONTH) + 1,
                        persianBirth.get(Calendar.YEAR),
                        birthCalendar.get(GregorianCalendar.HOUR_OF_DAY),
                        birthCalendar.get(GregorianCalendar.MINUTE),
                        birthCalendar.getTimeInMillis(),
                        "no", "");
            }
        } else {
            // The same current-moment entry as the branch above, for a fragment created without
            // arguments.
            birthCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            persianBirth = new PersianCalendar(birthCalendar);
            birthInfo = new HistoryEntry("محاسبه سن", persianBirth.get(Calendar.DAY_OF_MONTH),
                    persianBirth.get(Calendar.MONTH) + 1,
                    persianBirth.get(Calendar.YEAR),
                    birthCalendar.get(GregorianCalendar.HOUR_OF_DAY),
                    birthCalendar.get(GregorianCalendar.MINUTE),
                    birthCalendar.getTimeInMillis(),
                    "no", "");
        }
    }


    /**
     * Builds the static header first, then the list, then queues every row task. It then wires the
     * showcase and the share button, starts LoadRowsTask after the queue is full, and finally
     * checks the rating prompt and logs the page view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_show, container, false);


        // Kept for onResume and setUserVisibleHint; the cast requires the host activity to be an
        // AppCompatActivity.
        actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

        final LinearLayout mainView = (LinearLayout) rootView.findViewById(R.id.mainView);
        // The "settings" file holds the purchase flag read by the secret-button task and the
        // install, launch and reminder values read by the rating prompt.
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        ObservableScrollView scrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll);
        scrollView.setScrollViewCallbacks(this);

        MyTextView title = (MyTextView) rootView.findViewById(R.id.title);
        MyTextView dateView = (MyTextView) rootView.findViewById(R.id.birth);
        photoView = (ImageView) rootView.findViewById(R.id.image);

        // The photo starts hidden whether or not an image is set below.
        photoView.setVisibility(View.GONE);
        title.setText(birthInfo.title);
        // Title and date sizes are offsets from the user's chosen fontSize, 16 and 3 sp larger.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize + 16);
        shareButton = (ImageButton) rootView.findViewById(R.id.share);

        // Stays unclickable until LoadRowsTask.onPostExecute, so the share dialog can't open
        // before the list is shown.
        shareButton.setClickable(false);
        final String description = birthInfo.description;
        MyTextView eventDescription = (MyTextView) rootView.findViewById(R.id.the_desc_text);

        // Empty and null descriptions are both treated as no description; the share dialog uses
        // the same test to decide whether to offer the description checkbox.
        if (description != null && !description.equals("")) {
            eventDescription.setText(description);
            ViewAnimator.slideInWithDelay(eventDescription, 800, -1);
        }

        // View translation and animate() need Ice Cream Sandwich. Title and date start one screen
        // width to the right and the share button one width to the left, then slide home with a
        // small overshoot, staggered at 200, 300 and 400 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            title.setTranslationX(screenWidth);
            dateView.setTranslationX(screenWidth);
            shareButton.setTranslationX(-1 * screenWidth);
            title.animate().translationX(0).setDuration(500).setInterpolator(new OvershootInterpolator(1.2f)).setStartDelay(200);
            dateView.animate().translationX(0).setDuration(500).setInterpolator(new OvershootInterpolator(1.2f)).setStartDelay(400);
            shareButton.animate().translationX(0).setDuration(500).setInterpolator(new OvershootInterpolator(1.2f)).setStartDelay(300);
        }

        dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize + 3);
        // Hour and minute are zero-padded with Locale.US so digits stay ASCII; day 5, year 1370,
        // 7:05 gives "5 <month name> 1370 | 07:05".
        dateView.setText(birthInfo.day + " " + birthInfo.getMonthName() + " " + birthInfo.year + " | " +
                String.format(Locale.US, "%02d", birthInfo.hour)
                + ":" + String.format(Locale.US, "%02d", birthInfo.minute));
        final Uri imageUri = birthInfo.getFileUri();
        // The file name "no" means there is no photo; a real name still needs a non-null Uri
        // before it is loaded.
        if (!birthInfo.fileName.equals("no")) {
            if (imageUri != null) {
                photoView.setImageURI(imageUri);
            }
        }

        ViewAnimator.slideInWithDelay(photoView, 520, -1);

        // Gregorian parts for the first two rows; month is zero-based here, so it indexes
        // gregorianMonths directly and is shown as month + 1.
        int day = birthCalendar.get(GregorianCalendar.DAY_OF_MONTH);
        int month = birthCalendar.get(GregorianCalendar.MONTH);
        int year = birthCalendar.get(GregorianCalendar.YEAR);


        // Indexed by the zero-based Calendar.MONTH, so there is no blank slot.
        final String[] gregorianMonths = {"ژانویه", "فوریه", "مارس", "آوریل", "مه", "ژوئن", "ژوئیه", "اوت", "سپتامبر", "اکتبر", "نوامبر", "دسامبر"};
        // Slot 0 is blank because Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7.
        final String[] weekdays = {"", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};
        // Slot 0 is blank so the 1-based month in birthInfo.month indexes the array directly, from 1
        // to 12; syriacMonths follows the same rule.
        final String[] zodiacs = {"", "حمل (قوچ)", "ثور (گاو)", "جوزا (دوپیکر)", "سرطان (خرچنگ)", "اسد (شیر)", "سنبله (خوشه پروین)",
                "\u0645\u064a\u0632\u0627\u0646 (\u062a\u0631\u0627\u0632\u0648)", "عقرب (کژدم)", "قوس (تیروکمان)", "جدی (بز)", "دلو (آبریز)", "حوت (دوماهی)"};
        // Twelve entries with no blank slot, indexed by year % 12 from 0 to 11.
        final String[] animals = {"مار", "اسب", "بز", "میمون", "خروس", "سگ", "خوک", "موش", "گاو", "ببر", "گربه (خرگوش)", "اژدها"};
        final String[] syriacMonths = {"", "آذار", "نیسان", "ایار", "حزیران", "تموز", "آساماه", "ایلول", "تشرین اول", "تشرین آخر", "کانون اول", "کانون آخر", "شباط"};

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setFocusable(false);
        // Asking for 300 extra pixels of layout space makes the manager prepare cards beyond the
        // visible area.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()){

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // With 40 cached item views and drawing cache on, cards scrolled away can return without
        // being rebound or redrawn.
        recyclerView.setItemViewCacheSize(40);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The list stays hidden behind the progress bar until LoadRowsTask.onPostExecute swaps
        // them.
        recyclerView.setVisibility(View.GONE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        // The adapter gets the same rows list that the tasks fill and the share dialog reads. The
        // custom click opens FamousBirthdaysFragment for the stored Persian day and month,
        // replacing frame_container through mFragmentManager and adding the change to the back
        // stack.
        adapter = new CardAdapter(getActivity(), rows, FontManager.getRowHeight(), 28,
                new CardAdapter.CustomViewHolder.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        FamousBirthdaysFragment bornOnDate = new FamousBirthdaysFragment();
                        Bundle args = new Bundle();
                        args.putInt("day", birthInfo.day);
                        args.putInt("month", birthInfo.month);
                        bornOnDate.setArguments(args);
                        mFragmentManager.beginTransaction()
                                .replace(R.id.frame_container, bornOnDate)
                                .addToBackStack("salrooz")
                                .commit();
                    }
                });

        // A click on an ad entry swaps in DonateFragment the same way, on its own back-stack
        // entry.
        adapter.adClickListener = new Callback() {
            @Override
            public void execute() {
                mFragmentManager.beginTransaction()
                        .replace(R.id.frame_container, DonateFragment.newInstance())
                        .addToBackStack("donate")
                        .commit();
            }
        };

        recyclerView.setAdapter(adapter);

        // Each task follows one pattern: build {label, value}, append it to rows, notify the
        // adapter at itemCount, then advance itemCount. The list order here is the display order.
        // Example: day 21, zero-based month 2, year 1991 gives "21 <third month name>(3) 1991".
        tasks.add(new Runnable() {
            @Override
            public void run() {
                String[] row = {"تاریخ به میلادی",
                        (day + " " + gregorianMonths[month] +
                                "(" + (month + 1) + ") " + year)};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // toIslamicDate receives a 1-based month; the result is read as [0] year, [1]
                // month and [2] day, and the month number is also passed to getIslamicMonthName.
                IslamicCalendar islamicCalendar = new IslamicCalendar(getActivity().getApplicationContext());
                int[] islamic = islamicCalendar.toIslamicDate(year, month + 1, day);
                String[] row = {"تاریخ به قمری", (islamic[2] + " " +
                        IslamicCalendar.getIslamicMonthName(islamic[1]) +
                        "(" + islamic[1] + ") " + islamic[0])};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        // Built once with the current moment when the view is created; every age row measures up
        // to that moment, not up to when its row appears.
        final DateDifference dateDifference = new DateDifference(birthCalendar , (GregorianCalendar) GregorianCalendar.getInstance());
        tasks.add(new Runnable() {
            @Override
            public void run() {
                // The parts are read as [2] years, [1] months and [0] days to form the "years,
                // months, days" age line.
                int[] diff = dateDifference.getDifferenceParts();
                String[] row = new String[2];
                row[0] = "سن ";
                row[1] = diff[2] + " سال و " + diff[1] + " ماه و " + diff[0] + " روز";
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // Weekday of the Gregorian birth instant, looked up in weekdays through the
                // 1-based DAY_OF_WEEK.
                String[] row = {"روز هفته", (weekdays[birthCalendar.get(GregorianCalendar.DAY_OF_WEEK)])};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // Day of year is counted in the Persian calendar from persianBirth, not from
                // birthCalendar.
                String[] row = {"روز از سال", (persianBirth.get(Calendar.DAY_OF_YEAR) + " مین روز سال")};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // The next anniversary is counted from the stored Persian month and day.
                String[] row = {"تا سالگرد رویداد",
                        (DateDifference.daysUntilDate(birthInfo.month, birthInfo.day) + " روز مانده")};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // The 1-based stored month indexes the blank-slot tables directly, from 1 to 12.
                String[] row = {"نام ماه دری", (zodiacs[birthInfo.month])};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // Same 1-based lookup as the row above, on the other blank-slot month table.
                String[] row = {"نام ماه رومی", (syriacMonths[birthInfo.month])};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // Twelve names cycle with the Persian year in birthInfo.year. For year 1370,
                // 1370 % 12 = 2 picks the third name.
                String[] row = {"نام سال چینی", (animals[birthInfo.year % 12])};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // An ad takes a list position without adding anything to rows here, so only
                // itemCount moves.
                adapter.addAd(itemCount);
                itemCount++;
            }
        });

        // Groups thousands and keeps up to three fraction digits with the default locale's
        // symbols: 12345.5 prints as "12,345.5" and 8760 as "8,760".
        final DecimalFormat decimalFormat = new DecimalFormat("#,###.###");
        decimalFormat.setGroupingSize(3);

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // Each total-age row formats one getTotal... value from the same dateDifference,
                // so all five describe the same moment.
                String[] row = {"سن به ماه", (decimalFormat.format(dateDifference.getTotalMonths()) + " ماه")};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                String[] row = {"سن به هفته", (decimalFormat.format(dateDifference.getTotalWeeks()) + " هفته")};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                String[] row = {"سن به روز", (decimalFormat.format(dateDifference.getTotalDays()) + " روز")};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                String[] row = {"سن به ساعت", (decimalFormat.format(dateDifference.getTotalHours()) + " ساعت")};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                String[] row = {"سن به دقیقه", (decimalFormat.format(dateDifference.getTotalMinutes()) + " دقیقه")};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                String[] row = {"سن به ثانیه", (decimalFormat.format(dateDifference.getTotalSeconds()) + " ثانیه")};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // Rebuilt from the stored Persian date and the Gregorian clock time, then shifted
                // by fixed amounts in this order: years, then days, hours and minutes. Later steps
                // count from the result of earlier ones, so the order of the add calls matters.
                // getMonthName receives the zero-based month plus one.
                PersianCalendar newCalendar = new PersianCalendar(birthInfo.year ,
                        birthInfo.month - 1 , birthInfo.day , birthCalendar.get(GregorianCalendar.HOUR_OF_DAY) ,
                        birthCalendar.get(GregorianCalendar.MINUTE));
                newCalendar.add(Calendar.YEAR, 9);
                newCalendar.add(Calendar.DAY_OF_MONTH, -97);
                newCalendar.add(Calendar.HOUR_OF_DAY, -22);
                newCalendar.add(Calendar.MINUTE, -48);
                String[] row = new String[2];
                row[0] = "سن شرعی دختران";
                row[1] = "از " + newCalendar.get(Calendar.DAY_OF_MONTH) + " " +
                        PersianCalendar.getMonthName(newCalendar.get(Calendar.MONTH) + 1) +
                        " " + newCalendar.get(Calendar.YEAR);
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // Same method as the row above with its own offsets: years first, then days and
                // hours; no minute step here.
                PersianCalendar newCalendar = new PersianCalendar(birthInfo.year ,
                        birthInfo.month-1, birthInfo.day , birthCalendar.get(GregorianCalendar.HOUR_OF_DAY) ,
                        birthCalendar.get(GregorianCalendar.MINUTE));
                newCalendar.add(Calendar.YEAR, 15);
                newCalendar.add(Calendar.DAY_OF_MONTH, -163);
                newCalendar.add(Calendar.HOUR_OF_DAY, -6);
                String[] row = new String[2];
                row[0] = "سن شرعی پسران";
                row[1] = "از " + newCalendar.get(Calendar.DAY_OF_MONTH) + " " +
                        PersianCalendar.getMonthName(newCalendar.get(Calendar.MONTH) + 1) +
                        " " + newCalendar.get(Calendar.YEAR);
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // The name comes from the Persian day of month alone, 1 to 31.
                DayNameTable table = new DayNameTable();
                String name = table.getDayName(birthInfo.day);
                String[] row = {"نام روز اوستایی", name};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // The first matching branch sets the name. A date not in the chain leaves name
                // null and no row is added, so itemCount stays put and every later entry moves up
                // one position.
                IntPair pair = new IntPair(birthInfo.day, birthInfo.month);
                String name = null;
                if (pair.month == 1 && pair.day == 1)
                    name = "نوروز";
                else if (pair.month == 1 && pair.day == 13)
                    name = "سیزده به در";
                else if (pair.month == 1 && pair.day == 19)
                    name = "فروردینگان";
                else if (pair.month == 2 && pair.day == 2)
                    name = "اردیبهشتگان";
                else if (pair.month == 3 && pair.day == 6)
                    name = "خردادگان";
                else if (pair.month == 4 && pair.day == 13)
                    name = "تیرگان";
                else if (pair.month == 4 && pair.day == 6)
                    name = "نیلوفر";
                else if (pair.month == 5 && pair.day == 7)
                    name = "امردادگان";
                else if (pair.month == 6 && pair.day == 4)
                    name = "شهریورگان";
                else if (pair.month == 7 && pair.day == 16)
                    name = "مهرگان";
                else if (pair.month == 8 && pair.day == 10)
                    name = "آبانگان";
                else if (pair.month == 9 && pair.day == 1)
                    name = "کوسه برنشین";
                else if (pair.month == 9 && pair.day == 9)
                    name = "آذرگان";
                else if (pair.month == 9 && pair.day == 30)
                    name = "یلدا";
                else if (pair.month == 10 && pair.day == 1)
                    name = "خرم روز";
                else if (pair.month == 11 && pair.day == 10)
                    name = "سده";
                else if (pair.month == 11 && pair.day == 2)
                    name = "بهمنگان";
                else if (pair.month == 12 && pair.day == 5)
                    name = "اسفندگان";
                else if (pair.month == 12 && pair.day == 19)
                    name = "نوروز رودها";
                if (name != null && name.length() != 0) {
                    String[] row = {"نام جشن باستانی", name};
                    rows.add(row);
                    adapter.notifyRowAdded(itemCount);
                    itemCount++;
                }
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // The second ad position, placed after the festival row and before the milestone
                // rows.
                adapter.addAd(itemCount);
                itemCount++;
            }
        });

        // One adjuster spans birth to now and is shared by the four milestone tasks. The first
        // uses it as built; each later one calls reset() before reading it, so every milestone
        // starts from the same state.
        final DateAdjuster adjuster = new DateAdjuster(birthCalendar, Calendar.getInstance());

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // Milliseconds to whole days: ten days and five hours is 882,000,000 ms, / 86400 =
                // 10208, / 1000 = 10. The count is rounded up to the unit's multiple, and that
                // many days are added to give the date shown beside the rounded label.
                long diff = adjuster.endCalendar.getTimeInMillis() - adjuster.startCalendar.getTimeInMillis();
                int days = (int) Math.floor(diff / 86400L / 1000L);
                int rounded = DateAdjuster.roundUpToMultiple(days, DateAdjuster.DAY_UNIT);
                PersianDate date = adjuster.addUnits(DateAdjuster.DAY_UNIT, rounded);
                String[] row = {rounded + " روزه گی", date.day + " " + date.getMonthName() + " " + date.year};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                adjuster.reset();
                long diff = adjuster.endCalendar.getTimeInMillis() - adjuster.startCalendar.getTimeInMillis();
                // Same steps in weeks, 604800 seconds each: 20 days (1,728,000,000 ms) gives 2
                // whole weeks before rounding.
                int weeks = (int) Math.floor(diff / 604800L / 1000L);
                int rounded = DateAdjuster.roundUpToMultiple(weeks, DateAdjuster.WEEK_UNIT);
                PersianDate date = adjuster.addUnits(DateAdjuster.WEEK_UNIT, rounded);
                String[] row = {rounded + " هفته گی", date.day + " " + date.getMonthName() + " " + date.year};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                adjuster.reset();
                long diff = adjuster.endCalendar.getTimeInMillis() - adjuster.startCalendar.getTimeInMillis();
                // Same steps in months, with the divisor given here.
                int months = (int) Math.floor(diff / 2629742L / 1000L);
                int rounded = DateAdjuster.roundUpToMultiple(months, DateAdjuster.MONTH_UNIT);
                PersianDate date = adjuster.addUnits(DateAdjuster.MONTH_UNIT, rounded);
                String[] row = {rounded + " ماهگی", date.day + " " + date.getMonthName() + " " + date.year};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                adjuster.reset();
                long diff = adjuster.endCalendar.getTimeInMillis() - adjuster.startCalendar.getTimeInMillis();
                // Same steps in years, with the divisor given here.
                int years = (int) Math.floor(diff / 31556908L / 1000L);
                int rounded = DateAdjuster.roundUpToMultiple(years, DateAdjuster.YEAR_UNIT);
                PersianDate date = adjuster.addUnits(DateAdjuster.YEAR_UNIT, rounded);
                String[] row = {rounded + " سالگی", date.day + " " + date.getMonthName() + " " + date.year};
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                String text = "افراد معروف متولد " + birthInfo.day + " " + birthInfo.getMonthName() + " (لمس کنید)";
                // The "CUSTOM" label keeps this entry out of the share dialog; the text names the
                // Persian birth day and month.
                adapter.rows.add(new String[]{"CUSTOM", text});
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        // Its planets, elements and organs tables are indexed by the 1-based stored month, like
        // zodiacs.
        final ListTables listTables = new ListTables();

        tasks.add(new Runnable() {
            @Override
            public void run() {
                String[] row = new String[2];
                row[0] = " سیاره ماه";
                row[1] = listTables.planets[birthInfo.month];
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                String[] row = new String[2];

                row[0] = " عنصر ماه";
                // Same 1-based month lookup, in the elements table.
                row[1] = listTables.elements[birthInfo.month];
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                String[] row = new String[2];
                row[0] = " عضو آسیب پذیر";
                // Same 1-based month lookup, in the organs table.
                row[1] = listTables.organs[birthInfo.month];
                rows.add(row);
                adapter.notifyRowAdded(itemCount);
                itemCount++;
            }
        });

        // Shared by the two buttons appended to mainView below the list, each with 4 px side and 2
        // px top and bottom margins.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(4, 2, 4, 2);

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // The purchase flag is read when the task runs, not when the view is built; the
                // null check skips the button if the fragment has already left its activity.
                boolean isPro = sharedPreferences.getBoolean("isPurchase", false);
                if (isPro && getActivity() != null) {
                    MyTextView button = new MyTextView(getActivity());
                    button.setText("راز های متولدین " + birthInfo.getMonthName());
                    button.setLayoutParams(layoutParams);
                    button.setPadding(10, 10, 10, 10);
                    button.setBackgroundResource(R.drawable.time_button_selector);
                    button.setTextColor(Color.WHITE);
                    button.setGravity(Gravity.CENTER);
                    button.setClickable(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        button.setElevation(5);
                    }
                    mainView.addView(button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The fragment receives the same two argument keys this fragment
                            // reads.
                            Bundle birthArgs = new Bundle();
                            // id 0 marks an entry that was never stored, so the raw millis
                            // go along instead of an id. These are the same two keys this fragment
                            // reads.
                            if (birthInfo.id == 0)
                                birthArgs.putLong("birthtime", birthCalendar.getTimeInMillis());
                            else
                                birthArgs.putInt("id", birthInfo.id);
                            final BirthSecretFragment secretFragment = BirthSecretFragment.newInstance();
                            secretFragment.setArguments(birthArgs);
                            // The 300 ms delay goes through handler, so an onPause within that
                            // window cancels the transaction.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    mFragmentManager.beginTransaction()
                                            .replace(R.id.frame_container, secretFragment)
                                            .addToBackStack("raaz")
                                            .commit();
                                }
                            }, 300);
                        }
                    });
                }
            }
        });

        tasks.add(new Runnable() {
            @Override
            public void run() {
                // Added whenever the fragment is still attached. A click opens the listing of a
                // fixed package: through the store app when MainActivity reports that package as
                // installed, otherwise as a web page.
                if (getActivity() != null) {
                    MyTextView button = new MyTextView(getActivity());
                    button.setText("دوست دارید درباره شخصیت و ویژگی های مالی،شغلی،سلامتی،همسر،دوستان،علایق و ... متولد " + birthInfo.day + " " + birthInfo.getMonthName() + " بیشتر بدانید؟ همینجا را لمس کنید.");
                    button.setLayoutParams(layoutParams);
                    button.setPadding(10, 10, 10, 10);
                    button.setBackgroundResource(R.drawable.time_button_selector);
                    button.setTextColor(Color.WHITE);
                    button.setGravity(Gravity.CENTER);
                    button.setClickable(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        button.setElevation(5);
                    }
                    mainView.addView(button);
                    // Captured when the button is built, and passed to the install check on each
                    // click.
                    final Activity activity = getActivity();
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String packageName = "com.torroza.hindi";
                            if (MainActivity.isPackageInstalled("com.farsitel.bazaar", activity)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("bazaar://details?id=" + packageName));
                                intent.setPackage("com.farsitel.bazaar");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://cafebazaar.ir/developer/exampledeveloper/" + packageName + "/?l=fa"));
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        });


        // The showcase pointing at the share button is posted 700 ms out on handler, so leaving
        // the page first cancels it. Its content listener fills in the help text.
        final HelpPreferences helpPreferences = new HelpPreferences(getActivity());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(getActivity());
                showcaseBuilder.showcaseId = "birthshow_share";
                showcaseBuilder.target = shareButton;
                ShowcaseView.Builder shareShowcase = showcaseBuilder.setContentListener(new ShowcaseContentListener() {
                    @Override
                    public void onContentCreated(View view) {
                        MyTextView helpText = (MyTextView) view.findViewById(R.id.helpText);
                        helpText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        helpText.setText("اطلاعات محاسبه شده را به اشتراک بگذارید.");
                    }
                }).withDefaults();
                shareShowcase.dismissOnTouch = true;
                shareShowcase.build().show();
            }
        }, 700);

        // Builds the share dialog from the rows present when it is clicked: one checked box per
        // data row, plus a description box when there is a description. Both buttons assemble the
        // same text from the boxes that remain checked.
        shareButton.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {

            final AlertDialog.Builder builder = new AlertDialog.Builder
                    (getActivity(), R.style.Theme_MyDialog);
            View dialogView = View.inflate(getActivity(), R.layout.my_dialog, null);
            builder.setView(dialogView);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            MyTextView messageView = (MyTextView) dialogView.findViewById(R.id.message);

            messageView.setVisibility(View.GONE);

            MyTextView titleView = (MyTextView) dialogView.findViewById(R.id.title);
            titleView.setText("اشتراک گذاری");

            final ScrollViewWithMaxHeight dialogScroll = (ScrollViewWithMaxHeight) dialogView.findViewById(R.id.dialogScroll);
            LinearLayout checkboxList = (LinearLayout) dialogView.findViewById(R.id.mainview);
            // Clears the layout's default content so it holds only the checkboxes added below.
            checkboxList.removeAllViews();
            checkboxList.setOrientation(LinearLayout.VERTICAL);
            checkboxList.setGravity(Gravity.NO_GRAVITY);

            FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listParams.gravity = Gravity.NO_GRAVITY;
            checkboxList.setLayoutParams(listParams);

            // Keyed by the row index each box stands for, so the share text can read
            // rows.get(rowIndex). SparseArray walks its keys in ascending order, which keeps the rows
            // in list order.
            final SparseArray<CheckBox> checkboxes = new SparseArray<CheckBox>();

            // Always created, but added and checked only when a description exists; otherwise it
            // stays unchecked and both text builders skip it.
            final CheckBox descriptionBox = new CheckBox(getActivity());
            descriptionBox.setChecked(false);
            if (description != null && !description.equals("")) {
                descriptionBox.setTypeface(typeface);
                descriptionBox.setText("توضیحات رویداد");
                descriptionBox.setChecked(true);
                checkboxList.addView(descriptionBox);
            }

            // Example: an ad at index 9 among rows 0 to 12 gives keys 0 to 8 and 10 to 12. Each
            // box's key is its row's index in rows.
            for (int index = 0; index < rows.size(); index++) {
                if (!rows.get(index)[0].equals("ADS") && !rows.get(index)[0].equals("CUSTOM")) {
                    CheckBox checkBox = new CheckBox(getActivity());
                    checkBox.setTypeface(typeface);
                    checkBox.setText(rows.get(index)[0]);
                    checkBox.setChecked(true);
                    checkBox.setTag("share");
                    checkboxList.addView(checkBox);
                    checkboxes.put(index, checkBox);
                }
            }

            Button okButton = (Button) dialogView.findViewById(R.id.ok);
            okButton.setText("اشتراک گذاری");


            okButton.setTypeface(typeface);
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);

            Button copyButton = (Button) dialogView.findViewById(R.id.cancel);

            // Text order is a header line, title, the stored date and time in parentheses, the
            // description if checked, then each checked row as "label : value". trim() drops the
            // final newline before the text goes out as plain-text ACTION_SEND.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StringBuilder shareText = new StringBuilder("برنامه محاسبه سن : \n");
                    shareText.append(birthInfo.title).append("(").append(birthInfo.day).append(" ")
                            .append(birthInfo.getMonthName()).append(" ").append(birthInfo.year)
                            .append("  ").append(birthInfo.hour).append(":").append(birthInfo.minute).append(") \n\n");
                    if (descriptionBox.isChecked())
                        shareText.append("توضیحات : ").append(description).append("\n");
                    for (int index = 0; index < checkboxes.size(); index++) {
                        int rowIndex = checkboxes.keyAt(index);
                        if (checkboxes.valueAt(index).isChecked()) {
                            shareText.append(rows.get(rowIndex)[0]).append(" : ").append(rows.get(rowIndex)[1]).append("\n");
                        }
                    }
                    dialog.dismiss();
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString().trim());

                    // The share is logged with method "share" before the chooser starts; the copy
                    // button logs "copy".
                    Answers.getInstance().logShare(new ShareEvent()
                            .putContentName("BirthShow")
                            .putContentType("BirthShow").putMethod("share").putContentId("0"));
                    startActivity(sendIntent);
                }
            });

            copyButton.setText("کپی");

            copyButton.setTypeface(typeface);
            copyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
            // Assembles exactly the same text as the share button, but copies it, shows a toast
            // and closes the dialog instead of sending it.
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StringBuilder shareText = new StringBuilder("برنامه محاسبه سن : \n");
                    shareText.append(birthInfo.title).append("(").append(birthInfo.day).append(" ")
                            .append(birthInfo.getMonthName()).append(" ").append(birthInfo.year)
                            .append("  ").append(birthInfo.hour).append(":").append(birthInfo.minute).append(") \n\n");
                    if (descriptionBox.isChecked())
                        shareText.append("توضیحات : ").append(description).append("\n");
                    for (int index = 0; index < checkboxes.size(); index++) {
                        int rowIndex = checkboxes.keyAt(index);
                        if (checkboxes.valueAt(index).isChecked()) {
                            shareText.append(rows.get(rowIndex)[0]).append(" : ").append(rows.get(rowIndex)[1]).append("\n");
                        }
                    }

                    copyToClipboard(getActivity(), shareText.toString().trim());
                    ToastHelper.showToast(getActivity(), "در حافظه کلیپ بورد ذخیره شد", ToastHelper.DURATION_SHORT);
                    dialog.dismiss();
                    Answers.getInstance().logShare(new ShareEvent()
                            .putContentName("BirthShow")
                            .putContentType("BirthShow").putMethod("copy").putContentId("0"));
                }
            });

            dialog.show();
            // While help item 9 is still due, the list scrolls to its bottom after 200 ms and back
            // to the top 900 ms later, then marks the item shown.
            if (helpPreferences.shouldShowHelp(9)) {
                dialogScroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogScroll.smoothScrollTo(0, dialogScroll.getBottom());
                        dialogScroll.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogScroll.smoothScrollTo(0, dialogScroll.getTop());
                                helpPreferences.setHelpShown(9);
                            }
                        }, 900);

                    }
                }, 200);
            }
        }
        });

        // Must stay after every tasks.add: the feeder thread walks the list while it runs and
        // clears it at the end.
        new LoadRowsTask().execute();

        // These values are written elsewhere; here they decide whether the rating prompt shows.
        long installedOn = sharedPreferences.getLong("InstalledOn", 0);

        long lastLaunch = sharedPreferences.getLong("lastLaunch", 0);
        long rateReminder = sharedPreferences.getLong("rateReminder", 0);
        int launchTime = sharedPreferences.getInt("launchTime", 0);

        // Shows only if not yet rated, at least four days lie between install and last launch,
        // there were at least 7 launches, and the last launch has reached the reminder time.
        // Example: installed on day 0, last launch on day 5, 8 launches, reminder 0 qualifies.
        if (!sharedPreferences.getBoolean("RateUs", false)) {
            if (lastLaunch - installedOn >= 4 * 24 * 60 * 60 * 1000L && launchTime >= 7 && lastLaunch >= rateReminder) {

                AlertDialog.Builder rateDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_MyDialog);
                final View rateDialogView = View.inflate(getActivity(), R.layout.my_dialog, null);
                rateDialogBuilder.setView(rateDialogView);
                final AlertDialog rateDialog = rateDialogBuilder.create();
                rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ((MyTextView) rateDialogView.findViewById(R.id.title)).setText("نظر شما");
                ((MyTextView) rateDialogView.findViewById(R.id.message)).setText("سلام.\n" +
                        "مدتی هست که از برنامه محاسبه سن استفاده می کنید.\n" +
                        "امیدوار هستیم که از نرم افزار راضی بوده باشید.\n" +
                        "اگر این برنامه را دوست دارید لطفا نظر خوب خودتان را برایمان ثبت کنید.\n" +
                        "بی صبرانه منتظر نظر شما هستیم.");
                Button rateButton = (Button) rateDialogView.findViewById(R.id.ok);
                rateButton.setText("نظر میدهم");

                rateButton.setTypeface(typeface);
                rateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);

                DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                final int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                LinearLayout topLayout = (LinearLayout) rateDialogView.findViewById(R.id.LinearLayout1);
                ScrollViewWithMaxHeight scroll = (ScrollViewWithMaxHeight) rateDialogView.findViewById(R.id.dialogScroll);
                View hr = rateDialogView.findViewById(R.id.hr);
                LinearLayout bottomLayout = (LinearLayout) rateDialogView.findViewById(R.id.LinearLayout2);
                final Button remindLater = (Button) rateDialogView.findViewById(R.id.cancel);

                // With the store app installed, RateUs is saved as true, which stops the prompt
                // for good, and the app's own store page opens through the activity with request
                // code 546. Without the store app a toast is shown and RateUs stays false, so the
                // prompt can come back.
                rateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String packageName = "com.torroza.mohasebe";
                        if (MainActivity.isPackageInstalled("com.farsitel.bazaar", getActivity())) {
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("bazaar://details?id=" + packageName));
                            intent.setPackage("com.farsitel.bazaar");
                            sharedPreferences.edit().putBoolean("RateUs", true).apply();
                            ViewAnimator.circularReveal(rateDialogView, false, rateDialog);
                            getActivity().startActivityForResult(intent, 546);
                        } else {
                            ToastHelper.showToast(getActivity(), "لطفا ابتدا کافه بازار را نصب کنید", ToastHelper.DURATION_SHORT);
                            ViewAnimator.circularReveal(rateDialogView, false, rateDialog);
                        }
                    }
                });
                remindLater.setText("برای بعد");

                remindLater.setTypeface(typeface);
                remindLater.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                // Sets the reminder to lastLaunch plus three days (259,200,000 ms, within int
                // range), so the prompt waits until a later launch reaches that time.
                remindLater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharedPreferences.edit().putLong("rateReminder", lastLaunch +
                                3 * 24 * 60 * 60 * 1000).apply();
                        ViewAnimator.circularReveal(rateDialogView, false, rateDialog);
                    }
                });
                // The dialog reveals itself once shown; both buttons close it with the reverse
                // reveal.
                rateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        ViewAnimator.circularReveal(rateDialogView, true, null);
                    }
                });
                // Parts slide in from alternating sides and from below, staggered from 350 to 900
                // ms.
                ViewAnimator.slideIn(topLayout, false, -1 * width, 350);
                ViewAnimator.slideIn(scroll, true, height, 550);
                ViewAnimator.slideIn(hr, false, width, 750);
                ViewAnimator.slideIn(bottomLayout, false, width, 750);
                ViewAnimator.slideIn(rateButton, true, height, 850);
                ViewAnimator.slideIn(remindLater, true, height, 900);
                // Not cancelable, so only the two buttons close the prompt.
                rateDialog.setCancelable(false);
                rateDialog.show();
            }
        }

        // A page view is logged each time the view is built.
        ContentViewEvent pageView = new ContentViewEvent()
                .putContentName("BirthShow").putContentType("Page").putContentId("page-show");

        Answers.getInstance().logContentView(pageView);

        return rootView;
    }

    /**
     * Stops the feeder between entries and drops every pending handler post: the showcase and any
     * delayed move to BirthSecretFragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Puts this page's title in the action bar's custom view, then clears paused so the feeder
     * continues where it stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
        titleView.setSelected(true);
        titleView.setText(R.string.title_activity_show);
        paused = false;
    }

    /**
     * The same title update for when the fragment becomes visible through this hint; actionBar is
     * still null before onCreateView, so that case is skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && actionBar != null) {
            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
            titleView.setSelected(true);
            titleView.setText(R.string.title_activity_show);
        }
    }


    /**
     * y is half the scroll after integer division, so scrollY 101 gives 50.0. Where circular
     * reveal is supported, the photo's reveal radius follows y; otherwise the photo is moved down
     * by y, trailing the scroll.
     */
    @Override
    public void onScrollChanged(int scrollY) {
        float y = scrollY / 2;
        final View target = photoView;
        if (CircularRevealHelper.supported) {
            CircularRevealHelper helper = CircularRevealHelper.forView(target);
            // Skipping an equal radius avoids a redundant redraw.
            if (helper.radius != y) {
                View view = helper.viewRef.get();
                if (view != null) {
                    // Records the bounds for the old radius before it changes, so the invalidated
                    // area below covers both old and new bounds.
                    helper.updateBounds(helper.previousBounds, view);
                }
                helper.radius = y;
                View revealView = helper.viewRef.get();
                if (revealView != null && revealView.getParent() != null) {
                    // redraw the area covered by the old and the new bounds
                    RectF union = helper.newBounds;
                    helper.updateBounds(union, revealView);
                    union.union(helper.previousBounds);
                    ((View) revealView.getParent()).invalidate(
                            (int) Math.floor(union.left),
                            (int) Math.floor(union.top),
                            (int) Math.ceil(union.right),
                            (int) Math.ceil(union.bottom)
                    );
                }
            }
        } else {
            target.setTranslationY(y);
        }
    }
    /**
     * Resets the photo effect to the unscrolled state after the view's saved state is restored.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        onScrollChanged(0);
    }

    /**
     * Started once by onCreateView. doInBackground only starts the feeder thread and returns at
     * once, so onPostExecute shows the list while rows are still arriving.
     */
    final class LoadRowsTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            // Empties the shared list and restarts the positions on the worker thread, before the
            // feeder begins.
            rows.clear();
            itemCount = 0;
            // adds the rows one after another on the UI thread
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Tasks run in list order and at most once. While paused is true, the next
                    // entry waits for the resume; it is skipped only once the fragment has left
                    // its activity. The list is cleared at the end either way.
                    for (Runnable runnable : tasks) {
                        while (paused && isAdded()) {
                            try {
                                sleep(75);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Still true here only when the wait loop ended because the fragment left
                        // its activity; that entry is skipped.
                        if (!paused) {
                            // Every runnable runs on the UI thread, so rows and the adapter change
                            // only there; the 75 ms gap makes the rows appear one by one.
                            getActivity().runOnUiThread(runnable);
                            try {
                                sleep(75);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Clearing tasks leaves nothing to run again; later runs need a fresh set
                    // queued by onCreateView.
                    tasks.clear();
                }
            };
            thread.start();
            return params;
        }

        /**
         * Runs on the UI thread right after the feeder starts: hides the progress bar, shows the
         * list and enables the share button.
         */
        @Override
        protected void onPostExecute(String[] strings) {

            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            shareButton.setClickable(true);
        }
    }
}
