/*
 * Holds the objects the drawer listeners reach through their drawerSetup field: the activity, the
 * drawer layout and its list, fragmentManager and actionBar, and the SDK level read once at
 * construction.
 */
package com.torroza.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.torroza.date.IslamicCalendar;
import com.torroza.date.PersianCalendar;
import com.torroza.mohasebe.AboutFragment;
import com.torroza.mohasebe.AddBirthFragment;
import com.torroza.mohasebe.BeynFragment;
import com.torroza.mohasebe.CategoryFragment;
import com.torroza.mohasebe.DonateFragment;
import com.torroza.mohasebe.MainActivity;
import com.torroza.mohasebe.PeymayeshFragment;
import com.torroza.mohasebe.R;
import com.torroza.mohasebe.RecordListFragment;
import com.torroza.mohasebe.SettingsFragment;
import com.torroza.mohasebe.TabdilFragment;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class NavDrawerSetup {
    final public Activity activity;
    final android.support.v4.app.FragmentManager fragmentManager;
    public final android.support.v7.app.ActionBar actionBar;
    public final int sdkVersion;
    public DrawerLayout drawerLayout;
    public ListView listView;
    /**
     * The constructor does not set this; it must be assigned before the today dialog opens,
     * because that code reads fontSize from it.
     */
    public FontManager textSettings;
    public Typeface typeface;

    public NavDrawerSetup(Activity activity, DrawerLayout drawerLayout, ListView listView, android.support.v4.app.FragmentManager fragmentManager, android.support.v7.app.ActionBar actionBar) {
        this.drawerLayout = drawerLayout;
        this.listView = listView;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.actionBar = actionBar;
        sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * Drawer callback that turns an arrow as the drawer slides. On the first run it locks the drawer
     * open and walks the user through help for all ten menu entries. The positions 0 to 9 given to
     * showHelp match the cases of the item-click switch, so adding or reordering a menu entry means
     * changing both.
     */
    public static final class DrawerStateListener implements DrawerLayout.DrawerListener {
        final NavDrawerSetup drawerSetup;
        final ImageView arrow;

        @Override
        public final void onDrawerSlide(float slideOffset) {
            // Rotation grows linearly with the offset: 0 gives 0 degrees, 0.5 gives 45, and 1 gives
            // 90.
            arrow.setRotation(90.0F * slideOffset);
        }

        @Override
        public final void onDrawerOpened() {
            DrawerHelper navHelper = new DrawerHelper(drawerSetup.activity, drawerSetup.drawerLayout, drawerSetup.listView);
            // A missing help256 key counts as false, so a fresh install takes the help branch. This
            // method never writes the key, so the tour repeats on every call until something else sets
            // it to true.
            boolean firstTime = !navHelper.prefs.getBoolean("help256", false);
            if (firstTime) {
                // keep the drawer open while the help for each menu item is shown
                drawerSetup.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                drawerSetup.drawerLayout.scrollTo(0, 0);
                drawerSetup.listView.scrollTo(0, 0);

                navHelper.showHelp(0, "از اینجا می توانید یک رویداد را وارد لیست رویدادها کنید.نرم افزار شما را چند روز قبل از رویداد و در ساعتی خاص از شبانه روز (قابل تغییر از قسمت تنظیمات) یادآوری می کند.", Gravity.CENTER);
                navHelper.showHelp(1, "رویدادهای ذخیره شده را مشاهده ، ویرایش و یا حذف کنید.", Gravity.CENTER);
                navHelper.showHelp(2, "رویدادهایتان را مرتب شده در دسته بندی های مختلف قرار دهید. رویداد های مربوط به خانواده را از دوستان جدا کنید. همچنین می توانید یک دسته بندی را پنهان کنید.", Gravity.CENTER);
                navHelper.showHelp(3, "تاریخ های شمسی ، میلادی و قمری را به یکدیگر تبدیل کنید.", Gravity.CENTER);
                // Entries 4 and 5 use top, horizontally centred gravity, while every other entry uses
                // centre.
                navHelper.showHelp(4, "فاصله ی زمانی بین دو تاریخ را محاسبه کنید. \nبرای مثال می توانید اختلاف سنی خودتان و مادرتان را حساب کنید.", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                navHelper.showHelp(5, "زمان را پیمایش کنید! برای مثال از تاریخ امروز تاریخ 40 روز و 10 ساعت دیگر را محاسبه کنید.", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                navHelper.showHelp(6, "تنظیمات مربوط به قلم،یادآوری رویداد،پشتیبان گیری و بازیابی از رویدادها و قفل امنیتی را از این قسمت انجام دهید.", Gravity.CENTER);
                navHelper.showHelp(7, "به نرم افزار محاسبه سن چه امتیازی می دهید؟ \n ❤ نظر خودتان برای ما ثبت کنید ❤", Gravity.CENTER);
                navHelper.showHelp(8, "از توسعه دهنده نرم افزار حمایت کنید.یک سورپرایز با حمایت کردن باز می شود.همچنین تبلیغات درون برنامه نیز حذف می گردد.", Gravity.CENTER);
                navHelper.showHelp(9, "اطلاعاتی درباره نرم افزار محاسبه سن", Gravity.CENTER);
                // The dismiss callback is built on the same helper, and these three steps come only
                // after all ten showHelp calls.
                navHelper.helpQueue.completeListener = new HelpDismissCallback(navHelper);
                navHelper.helpQueue.cancelOnBack = true;
                navHelper.helpQueue.show();
            } else
                drawerSetup.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        public DrawerStateListener(NavDrawerSetup drawerSetup, ImageView arrow) {
            this.drawerSetup = drawerSetup;
            this.arrow = arrow;
        }
    }

    /**
     * Handles taps on the drawer list. It first closes the drawer unless it is locked open, then
     * chooses what to show from the tapped position. Positions 0 to 6, 8 and 9 each swap in one
     * fragment type with its own string tag. Position 7 shows a rating toast and starts the store app
     * on this app's page, and any other position falls back to the record list. The choice is deferred
     * by 300 ms through a Handler created on the calling thread, so it runs after onItemClick has
     * returned.
     */
    public static final class MenuItemClickListener implements AdapterView.OnItemClickListener {
        final NavDrawerSetup drawerSetup;
        final TextView itemView;

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Closing drawer on item click
            if (drawerSetup.drawerLayout.getDrawerLockMode(Gravity.END) != DrawerLayout.LOCK_MODE_LOCKED_OPEN)
                drawerSetup.drawerLayout.closeDrawers();
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // position is final, so the Runnable switches on the value from the tap itself
                    // even though it runs 300 ms later.
                    switch (position) {
                        case 0:
                            // Each fragment case checks what fragmentManager.findFragmentById returns for
                            // frame_container and stops when it is already the target type. Tapping
                            // the current screen again therefore runs neither the chain nor the slide
                            // animation and only closes the drawer.
                            if (!(drawerSetup.fragmentManager.findFragmentById(R.id.frame_container) instanceof AddBirthFragment)) {
                                drawerSetup.fragmentManager.beginTransaction().replace(R.id.frame_container, AddBirthFragment.newInstance()).addToBackStack("add").commit();
                                ViewAnimator.slideInWithDelay(itemView, 300, 300);
                            }
                            break;
                        case 1:
                            if (!(drawerSetup.fragmentManager.findFragmentById(R.id.frame_container) instanceof RecordListFragment)) {
                                drawerSetup.fragmentManager.beginTransaction().replace(R.id.frame_container, RecordListFragment.newInstance()).addToBackStack("list").commit();
                                ViewAnimator.slideInWithDelay(itemView, 300, 300);
                            }
                            break;
                        case 2:
                            if (!(drawerSetup.fragmentManager.findFragmentById(R.id.frame_container) instanceof CategoryFragment)) {
                                drawerSetup.fragmentManager.beginTransaction().replace(R.id.frame_container, CategoryFragment.newInstance()).addToBackStack("cat").commit();
                                ViewAnimator.slideInWithDelay(itemView, 300, 300);
                            }
                            break;
                        case 3:
                            if (!(drawerSetup.fragmentManager.findFragmentById(R.id.frame_container) instanceof TabdilFragment)) {
                                drawerSetup.fragmentManager.beginTransaction().replace(R.id.frame_container, TabdilFragment.newInstance()).addToBackStack("tabdil").commit();
                                ViewAnimator.slideInWithDelay(itemView, 300, 300);
                            }
                            break;
                        case 4:
                            if (!(drawerSetup.fragmentManager.findFragmentById(R.id.frame_container) instanceof BeynFragment)) {
                                drawerSetup.fragmentManager.beginTransaction().replace(R.id.frame_container, BeynFragment.newInstance()).addToBackStack("beyn").commit();
                                ViewAnimator.slideInWithDelay(itemView, 300, 300);
                            }
                            break;
                        case 5:
                            if (!(drawerSetup.fragmentManager.findFragmentById(R.id.frame_container) instanceof PeymayeshFragment)) {
                                drawerSetup.fragmentManager.beginTransaction().replace(R.id.frame_container, PeymayeshFragment.newInstance()).addToBackStack("peymayesh").commit();
                                ViewAnimator.slideInWithDelay(itemView, 300, 300);
                            }
                            break;
                        case 6:  //setting
                            if (!(drawerSetup.fragmentManager.findFragmentById(R.id.frame_container) instanceof SettingsFragment)) {
                                drawerSetup.fragmentManager.beginTransaction().replace(R.id.frame_container, SettingsFragment.newInstance()).addToBackStack("setting").commit();
                                ViewAnimator.slideInWithDelay(itemView, 300, 300);
                            }
                            break;
                        case 7:
                            // Rating needs the store package installed; without it only a toast is
                            // shown and no Intent is built.
                            if (MainActivity.isPackageInstalled("com.farsitel.bazaar", drawerSetup.activity)) {
                                Intent intent = new Intent(Intent.ACTION_EDIT);
                                // setPackage restricts the Intent to the store package, and it is
                                // started with request code 546 only after the toast has been shown.
                                intent.setData(Uri.parse("bazaar://details?id=com.torroza.mohasebe"));
                                intent.setPackage("com.farsitel.bazaar");
                                ToastHelper.showToast(drawerSetup.activity, "برای محاسبه سن نظر پرستاره بگذارید", ToastHelper.DURATION_SHORT);
                                drawerSetup.activity.startActivityForResult(intent, 546);
                            } else
                                ToastHelper.showToast(drawerSetup.activity, "لطفا ابتدا کافه بازار را نصب کنید", ToastHelper.DURATION_SHORT);

                            break;
                        case 8: //donate
                            if (!(drawerSetup.fragmentManager.findFragmentById(R.id.frame_container) instanceof DonateFragment)) {
                                drawerSetup.fragmentManager.beginTransaction().replace(R.id.frame_container, DonateFragment.newInstance()).addToBackStack("donate").commit();
                                ViewAnimator.slideInWithDelay(itemView, 300, 300);
                            }
                            break;
                        case 9:
                            if (!(drawerSetup.fragmentManager.findFragmentById(R.id.frame_container) instanceof AboutFragment)) {
                                drawerSetup.fragmentManager.beginTransaction().replace(R.id.frame_container, AboutFragment.newInstance()).addToBackStack("about").commit();
                                ViewAnimator.slideInWithDelay(itemView, 300, 300);
                            }
                            break;
                        default:
                            // Unlike the numbered cases, the fallback chain has no addToBackStack
                            // step before its commit(), and it targets the same RecordListFragment as
                            // position 1.
                            if (!(drawerSetup.fragmentManager.findFragmentById(R.id.frame_container) instanceof RecordListFragment)) {
                                drawerSetup.fragmentManager.beginTransaction().replace(R.id.frame_container, RecordListFragment.newInstance()).commit();
                                ViewAnimator.slideInWithDelay(itemView, 300, 300);
                            }
                            break;
                    }

                }
            }, 300L);
        }

        /**
         * itemView is the TextView slid in after each fragment change, and both references are kept
         * for the listener's lifetime.
         */
        public MenuItemClickListener(NavDrawerSetup drawerSetup, TextView itemView) {
            this.drawerSetup = drawerSetup;
            this.itemView = itemView;
        }
    }

    /**
     * Toggle for the end-edge drawer: after a vibration it calls closeDrawer when isDrawerOpen is true;
     * otherwise it looks up the drawer view at Gravity.END and passes it to openDrawer.
     */
    public static final class NavIconClickListener implements View.OnClickListener {
        final NavDrawerSetup drawerSetup;

        @Override
        public final void onClick(View view) {
            VibratorHelper.vibrate(drawerSetup.activity);
            if (drawerSetup.drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerSetup.drawerLayout.closeDrawer(Gravity.END);
            } else {
                DrawerLayout drawerLayout = drawerSetup.drawerLayout;
                View drawerView = drawerLayout.findDrawerWithGravity(Gravity.END);
                // A layout with no drawer at the end edge makes the click throw instead of doing
                // nothing.
                if (drawerView == null) {
                    throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.gravityToString(Gravity.END));
                }
                drawerLayout.openDrawer(drawerView);
            }

        }

        public NavIconClickListener(NavDrawerSetup drawerSetup) {
            this.drawerSetup = drawerSetup;
        }
    }

    /**
     * Opens a dialog describing today in the Persian, Gregorian and lunar calendars, each followed by
     * its events from EventsDbHelper, plus how much of the Persian year has passed. Every date is
     * derived from one Calendar instance, converted into a PersianCalendar and a lunar year, month,
     * day array, so all three lines describe the same moment. The dialog's show event and its OK
     * button are wired to TodayShowListener and TodayOkClickListener, which run the reveal
     * animation in and out. Each open is logged as an Answers custom event.
     */
    public static final class TodayClickListener implements View.OnClickListener {
        final NavDrawerSetup drawerSetup;

        @Override
        public final void onClick(View view) {
            VibratorHelper.vibrate(drawerSetup.activity);
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(drawerSetup.activity, R.style.Theme_MyDialog);
            final View dialogView = View.inflate(drawerSetup.activity, R.layout.dialog_today, null);
            builder.setView(dialogView);
            final android.support.v7.app.AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            MyTextView shamsiTv = (MyTextView) dialogView.findViewById(R.id.today_shamsi);
            MyTextView miladyTv = (MyTextView) dialogView.findViewById(R.id.today_miladi);
            MyTextView qamariTv = (MyTextView) dialogView.findViewById(R.id.today_qamari);
            LinearLayout shamsiEvent = (LinearLayout) dialogView.findViewById(R.id.today_shamsi_event);
            LinearLayout miladiEvent = (LinearLayout) dialogView.findViewById(R.id.today_miladi_event);
            LinearLayout qamariEvent = (LinearLayout) dialogView.findViewById(R.id.today_qamari_event);
            MyTextView otherInfo = (MyTextView) dialogView.findViewById(R.id.other);
            Calendar cal = Calendar.getInstance();
            PersianCalendar date = new PersianCalendar(cal);
            // Calendar's month is zero-based, hence the +1; the returned array is read as year at
            // index 0, month at 1 and day at 2.
            int[] islamic = new IslamicCalendar(drawerSetup.activity).toIslamicDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            EventsDbHelper dbHelper = EventsDbHelper.getInstance(drawerSetup.activity.getApplicationContext());
            // The Persian and Gregorian lookups pass 0 where the lunar lookup passes the year, and the
            // Persian month gets the same +1 as the Gregorian one.
            List<Pair<String, Boolean>> shamsiEvents = dbHelper.getEvents("shamsi", 0, date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
            shamsiTv.setText(PersianCalendar.getWeekdayName(date.get(Calendar.DAY_OF_WEEK)) + ", " + date.get(Calendar.DAY_OF_MONTH) + " " + PersianCalendar.getMonthName(date.get(Calendar.MONTH) + 1) + "(" + (date.get(Calendar.MONTH) + 1) + ") " + date.get(Calendar.YEAR));
            if (shamsiEvents.size() != 0)
                for (int i = 0; i < shamsiEvents.size(); ++i) {
                    MyTextView textView = new MyTextView(drawerSetup.activity);
                    Pair<String, Boolean> event = shamsiEvents.get(i);
                    textView.setTextColor(Color.DKGRAY);
                    textView.setText(event.first);
                    // Event text is four units below the configured text size, and events whose second
                    // value is true get a different colour.
                    textView.setTextSize(drawerSetup.textSettings.fontSize - 4);
                    if (event.second) {
                        textView.setTextColor(Color.RED);
                    }

                    shamsiEvent.addView(textView);
                    // An event layout is made visible only once it holds at least one event; with an
                    // empty list it keeps the visibility set in the layout file.
                    shamsiEvent.setVisibility(View.VISIBLE);
                }

            List<Pair<String, Boolean>> miladiEvents = dbHelper.getEvents("miladi", 0, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            miladyTv.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US) + ", " + cal.get(Calendar.DAY_OF_MONTH) + " " + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + "(" + (cal.get(Calendar.MONTH) + 1) + ") " + cal.get(Calendar.YEAR));
            if (miladiEvents.size() != 0)
                for (int i = 0; i < miladiEvents.size(); ++i) {
                    MyTextView textView = new MyTextView(drawerSetup.activity);
                    Pair<String, Boolean> event = miladiEvents.get(i);
                    textView.setTextColor(Color.DKGRAY);
                    textView.setText(event.first);
                    textView.setTextSize(drawerSetup.textSettings.fontSize - 4);
                    if (event.second) {
                        textView.setTextColor(Color.RED);
                    }

                    miladiEvent.addView(textView);
                    miladiEvent.setVisibility(View.VISIBLE);
                }

            List<Pair<String, Boolean>> qamariEvents = dbHelper.getEvents("qamari", islamic[0], islamic[1], islamic[2]);
            // The lunar line takes its weekday name from the Persian date object, not from the lunar
            // array.
            qamariTv.setText(IslamicCalendar.getWeekdayName(date.get(Calendar.DAY_OF_WEEK)) + ", " + islamic[2] + " " + IslamicCalendar.getIslamicMonthName(islamic[1]) + "(" + islamic[1] + ") " + islamic[0]);
            if (qamariEvents.size() != 0)
                for (int i = 0; i < qamariEvents.size(); ++i) {
                    MyTextView textView = new MyTextView(drawerSetup.activity);
                    Pair<String, Boolean> event = qamariEvents.get(i);
                    textView.setTextColor(Color.DKGRAY);
                    textView.setText(event.first);
                    textView.setTextSize(drawerSetup.textSettings.fontSize - 4);
                    if (event.second) {
                        textView.setTextColor(Color.RED);
                    }

                    qamariEvent.addView(textView);
                    qamariEvent.setVisibility(View.VISIBLE);
                }

            int totalDayInYear = 365;
            boolean leapYear = PersianCalendar.isLeapYear(date.get(Calendar.YEAR));
            if (leapYear) {
                totalDayInYear = 366;
            }

            int dayOfYear = date.get(Calendar.DAY_OF_YEAR);
            // ceil rounds the passed share up. Day 1 of a 365-day year shows 1%, and day 100 shows 28%
            // (10000 / 365 is about 27.4), leaving 265 days and 72%. The two shares always add up to
            // 100.
            int passedPercentage = (int) Math.ceil(dayOfYear * 100.0 / totalDayInYear);
            StringBuilder sb = new StringBuilder();
            sb.append(dayOfYear).append(" روز").append("(%" + passedPercentage + ")").append(" از سال گذشته و ").append(totalDayInYear - dayOfYear).append(" روز").append("(%" + (100 - passedPercentage) + ")").append(" از سال باقی مانده است.");
            sb.append("\nامسال ، سال کبیسه ").append(leapYear ? "است" : "نیست").append(".");
            otherInfo.setText(sb.toString());
            final Button ok = (Button) dialogView.findViewById(R.id.ok);
            ok.setTypeface(drawerSetup.typeface);
            // This reads textSettings without a null check, so it must be assigned on drawerSetup
            // before any click.
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, drawerSetup.textSettings.fontSize);
            ok.setText("باشه");
            dialog.setOnShowListener(new TodayShowListener(drawerSetup, dialogView));
            DisplayMetrics dm = drawerSetup.activity.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            final LinearLayout content = (LinearLayout) dialogView.findViewById(R.id.LinearLayout1);
            ScrollViewWithMaxHeight dialogScroll = (ScrollViewWithMaxHeight) dialogView.findViewById(R.id.dialogScroll);
            View hrView = dialogView.findViewById(R.id.hr);
            LinearLayout layout2 = (LinearLayout) dialogView.findViewById(R.id.LinearLayout2);
            ok.setOnClickListener(new TodayOkClickListener(drawerSetup, dialogView, dialog));
            // Slide distances come from the screen size: content gets the negative width, the other
            // horizontal slides the positive width, and the true calls the height. The last arguments
            // rise from 200 to 700 down the dialog.
            ViewAnimator.slideIn(content, false, -1 * width, 200);
            ViewAnimator.slideIn(dialogScroll, true, height, 400);
            ViewAnimator.slideIn(hrView, false, width, 600);
            ViewAnimator.slideIn(layout2, false, width, 600);
            ViewAnimator.slideIn(ok, true, height, 700);
            dialog.setCancelable(true);
            dialog.show();
            // The event is logged after show, so an open that throws earlier is never counted.
            Answers.getInstance().logCustom((new CustomEvent("Buttons")).putCustomAttribute("action", "today"));
        }

        public TodayClickListener(NavDrawerSetup drawerSetup) {
            this.drawerSetup = drawerSetup;
        }
    }

    /**
     * When the today dialog appears, this runs circularReveal on its view with true and no dialog, the
     * opposite of the OK listener, which passes false and the dialog.
     */
    static final class TodayShowListener implements DialogInterface.OnShowListener {
        final NavDrawerSetup drawerSetup;
        final View dialogView;

        @Override
        public final void onShow(DialogInterface dialogInterface) {
            ViewAnimator.circularReveal(dialogView, true, null);
        }

        TodayShowListener(NavDrawerSetup drawerSetup, View dialogView) {
            this.drawerSetup = drawerSetup;
            this.dialogView = dialogView;
        }
    }

    /**
     * OK-button handler for the today dialog: it never dismisses the dialog itself but passes it, with
     * false, to circularReveal, so closing depends on that call.
     */
    static final class TodayOkClickListener implements View.OnClickListener {
        final NavDrawerSetup drawerSetup;
        final View dialogView;
        final android.support.v7.app.AlertDialog dialog;

        @Override
        public final void onClick(View view) {
            ViewAnimator.circularReveal(dialogView, false, dialog);
        }

        TodayOkClickListener(NavDrawerSetup drawerSetup, View dialogView, android.support.v7.app.AlertDialog dialog) {
            this.drawerSetup = drawerSetup;
            this.dialogView = dialogView;
            this.dialog = dialog;
        }
    }
}
