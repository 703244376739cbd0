/*
 * Runs the app's main screen. onCreate picks the first fragment from the fromAlarm intent extra,
 * builds the custom action bar and the right-side navigation drawer, and posts delayed work on a
 * static Handler that onPause empties: the first fragment commit, a one-time help overlay and
 * enabling banner ads. A donation starts in purchaseItem, which launches the BUY_INTENT from the
 * billing service's Bundle under request code 23 and stores purchaseListener on billingHelper.
 * onActivityResult hands code-23 results to that helper. A success in purchaseListener stores
 * flags in the "settings" preferences, plays a confetti burst, turns banner ads off and sends
 * analytics. onBackPressed handles back presses and the exit dialog, and onDestroy disposes the
 * billing helper and unbinds serviceConnection.
 */
package com.torroza.mohasebe;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.ronash.pushe.Pushe;

import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.plattysoft.leonids.ParticleField;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.initializers.SpeeddModuleAndRangeInitializer;
import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.torroza.bazaar.IabResult;
import com.torroza.bazaar.Purchase;
import com.torroza.bazaar.ResponseCodes;
import com.torroza.date.DateConverter;
import com.torroza.date.GregorianDate;
import com.torroza.date.PersianCalendar;
import com.torroza.date.PersianDate;
import com.torroza.utils.AlarmScheduler;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.FontManager;
import com.torroza.utils.HelpPreferences;
import com.torroza.utils.HistoryEntry;
import com.torroza.utils.MyTextView;
import com.torroza.utils.NavDrawerSetup;
import com.torroza.utils.NavigationAdapter;
import com.torroza.utils.ToastHelper;
import com.torroza.utils.ViewAnimator;

import ir.talriza.client.AdListener;
import ir.talriza.client.AdView;
import ir.talriza.client.Adad;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import help.showcase.widget.DismissListener;
import help.showcase.widget.ShowcaseContentListener;
import help.showcase.widget.ShowcaseView;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it. onPause clears all of its pending callbacks, so each
     * delayed task below runs only if the activity stays resumed until its delay ends.
     */
    private static final Handler mainHandler = new Handler();
    /**
     * onBackPressed consults it only while the back stack has entries: true lets the pop go ahead,
     * false swallows the press. It is set through setBackInterceptor and cleared in onDestroy.
     */
    protected BackInterceptor backInterceptor;

    FlexibleAdapter<AbstractFlexibleItem> adapter;

    /**
     * Static so that popBackStack and the listeners can reach it. Each onCreate overwrites it with
     * the newest activity's manager, and it stays null until the first onCreate runs.
     */
    private static android.support.v4.app.FragmentManager fragmentManager;
    public DrawerLayout drawerLayout;
    public boolean listChanged = true;
    /**
     * purchaseItem and onActivityResult (for request code 23) dereference it without a null check,
     * so it must be set before either runs. onDestroy disposes it and sets it to null.
     */
    ResponseCodes billingHelper;
    /**
     * Written by BillingServiceConnection: set on connect and null after a disconnect.
     */
    com.a.a.a.a_2 billingService;
    /**
     * Unbound in onDestroy when non-null.
     */
    ServiceConnection serviceConnection;
    private SharedPreferences settings;
    private final AdListener adListener = new AdListener() {
        @Override
        public final void onAdLoaded() {
        }

        @Override
        public final void onAdFailedToLoad() {
        }

        @Override
        public final void onMessageReceive(JSONObject jsonObject) {
        }

        // Swaps the content frame for a DonateFragment and adds the transaction to the back stack
        // under "donate", so a back press returns to the previous fragment.
        @Override
        public final void onRemoveAdsRequested() {
            DonateFragment newFragment = DonateFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.frame_container, newFragment).addToBackStack("donate").commit();
        }
    };
    private int backPressCount = 0;
    /**
     * Receives the outcome of a purchase started by purchaseItem. A successful result whose SKU is
     * one of the four listed donate SKUs runs the success flow, and a successful result with any
     * other SKU does nothing. Any failed result shows a toast.
     */
    private final ResponseCodes.OnPurchaseFinishedListener purchaseListener = new ResponseCodes.OnPurchaseFinishedListener() {
        @Override
        public final void onPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isSuccess()) {
                if (purchase.sku.equals("donate1500")
                        || purchase.sku.equals("donate2500")
                        || purchase.sku.equals("donate5000")
                        || purchase.sku.equals("donate10000")) {
                    ToastHelper.showToast(MainActivity.this, "\u0627\u0632 \u062d\u0645\u0627\u064a\u062a \u0635\u0645\u06cc\u0645\u0627\u0646\u0647 \u0634\u0645\u0627 \u0628\u0633\u064a\u0627\u0631 \u0628\u0633\u064a\u0627\u0631 \u0633\u067e\u0627\u0633\u06af\u0630\u0627\u0631\u0645", ToastHelper.DURATION_SHORT);
                    // These are two separate edits. One records that some donation was bought and
                    // the other records the exact SKU, so both "isPurchase" and, for example,
                    // "donate2500" become true.
                    settings.edit().putBoolean("isPurchase", true).apply();
                    settings.edit().putBoolean(purchase.sku, true).apply();
                    // Full display size in pixels, halved below to find the burst origin.
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;

                    // confetti burst from the centre of the screen
                    ParticleSystem confettiManager = new ParticleSystem(MainActivity.this, (byte) 0);
                    // Particle speeds are drawn from 0.2 to 0.5 times mDpToPxScale; with a scale
                    // of 3 that is 0.6 to 1.5.
                    confettiManager.mInitializers.add(new SpeeddModuleAndRangeInitializer(0.2F * confettiManager.mDpToPxScale, 0.5F * confettiManager.mDpToPxScale));
                    AccelerateInterpolator fadeInterpolator = new AccelerateInterpolator();
                    // Fades each particle over the last 20 ms of its life, from mTimeToLive - 20
                    // to mTimeToLive. The accelerating curve puts most of the drop at the end.
                    confettiManager.mModifiers.add(new AlphaModifier(confettiManager.mTimeToLive - 20L, confettiManager.mTimeToLive, fadeInterpolator));
                    int centerX = width / 2;
                    int centerY = height / 2;
                    // The burst origin is the screen centre shifted by the parent's location, so
                    // both axes start and end at the same point. For a 1080x1920 screen with the
                    // parent at {0, 0}, x runs from 540 to 540 and y from 960 to 960.
                    confettiManager.mEmiterXMin = centerX - confettiManager.mParentLocation[0];
                    confettiManager.mEmiterXMax = confettiManager.mEmiterXMin;
                    confettiManager.mEmiterYMin = centerY - confettiManager.mParentLocation[1];
                    confettiManager.mEmiterYMax = confettiManager.mEmiterYMin;
                    // Emission is set up by hand here. The activated count is reset and the rate
                    // is set to 1.0 per millisecond, then the drawing view is created and attached
                    // to the parent before the animator starts, so every update has a view to draw
                    // into.
                    confettiManager.mActivatedParticles = 0;
                    confettiManager.mParticlesPerMilisecond = 1.0F;
                    confettiManager.mDrawingView = new ParticleField(confettiManager.mParentView.getContext());
                    confettiManager.mParentView.addView(confettiManager.mDrawingView);
                    // The view gets the system's own active-particle list, so it draws whatever
                    // the updates put there.
                    confettiManager.mDrawingView.mParticles = confettiManager.mActiveParticles;
                    confettiManager.updateParticlesBeforeStartTime();
                    confettiManager.mEmitingTime = 6000L;
                    LinearInterpolator linearInterpolator = new LinearInterpolator();
                    // The animator runs for the 6000 ms emission window plus the time to live, which lets the
                    // last pieces finish their fade.
                    long duration = 6000L + confettiManager.mTimeToLive;
                    // Range and duration are both 6000 + mTimeToLive, and with the linear
                    // interpolator set below the animated value equals elapsed milliseconds. With
                    // an mTimeToLive of 1000 it counts from 0 to 7000 over 7000 ms.
                    confettiManager.mAnimator = ValueAnimator.ofInt(0, (int) duration);
                    confettiManager.mAnimator.setDuration(duration);
                    confettiManager.mAnimator.addUpdateListener(new ParticleSystem.UpdateListener(confettiManager));
                    confettiManager.mAnimator.addListener(new ParticleSystem.EndListener(confettiManager));
                    confettiManager.mAnimator.setInterpolator(linearInterpolator);
                    confettiManager.mAnimator.start();

                    // Banner ads stop at once. The rest of the success handling waits 800 ms on
                    // mainHandler, and a pause before then drops it.
                    Adad.disableBannerAds();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // Moves the device from the notPurchased topic to Purchased, but only
                            // when Pushe is initialized; the analytics below run either way.
                            if (Pushe.isPusheInitialized(MainActivity.this)) {
                                Pushe.subscribe(MainActivity.this, "Purchased");
                                Pushe.unsubscribe(MainActivity.this, "notPurchased");
                            }
                            Answers answers = Answers.getInstance();
                            PurchaseEvent event = new PurchaseEvent();
                            // The amount comes from the SKU, so "donate5000" gives 5000. That is
                            // multiplied by MICRO_CONSTANT and truncated to a long for itemPrice.
                            BigDecimal price = BigDecimal.valueOf(parseDonationAmount(purchase.sku));
                            if (!event.validator.isNull(price, "itemPrice")) {
                                event.predefinedAttributes.put("itemPrice", Long.valueOf(PurchaseEvent.MICRO_CONSTANT.multiply(price).longValue()));
                            }
                            // Prices are reported in Iranian rial, ISO code IRR.
                            Currency currency = Currency.getInstance("IRR");
                            if (!event.validator.isNull(currency, "currency")) {
                                event.predefinedAttributes.put("currency", currency.getCurrencyCode());
                            }
                            event.predefinedAttributes.put("itemName", purchase.sku);
                            event.predefinedAttributes.put("itemType", "donate");
                            event.predefinedAttributes.put("itemId", purchase.sku);
                            event.predefinedAttributes.put("success", Boolean.toString(true));

                            // When Answers has no analytics manager, the event is built but not
                            // sent.
                            if (answers.analyticsManager != null) {
                                answers.analyticsManager.onPredefined(event);
                            }
                        }
                    }, 800);
                }
            } else {
                new StringBuilder("Error purchasing: ").append(result);
                // Every failed result lands here, whatever the SKU. purchase is not read on this
                // path.
                ToastHelper.showToast(MainActivity.this, "\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u062e\u0631\u064a\u062f \u0628\u0633\u062a\u0647 \u062d\u0645\u0627\u06cc\u062a\u06cc \u0645\u0648\u0641\u0642\u064a\u062a \u0622\u0645\u064a\u0632 \u0646\u0628\u0648\u062f!", ToastHelper.DURATION_SHORT);
            }
        }
    };

    /**
     * Drops the first six characters and parses the rest, so "donate1500" gives 1500. Any
     * exception yields 0, and the analytics then report 0 as the price. Examples are a SKU of six
     * characters or fewer, a non-numeric tail or a null SKU.
     */
    private static int parseDonationAmount(String sku) {
        int amount;
        try {
            amount = Integer.valueOf(sku.substring(6));
        } catch (Exception e) {
            amount = 0;
        }
        return amount;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Loaded before anything reads it. Both buildAlarmMessage, called further down for alarm
        // launches, and purchaseListener use this field.
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        final AdView adView = (AdView) findViewById(R.id.banner_ad_view);
        adView.setAdListener(adListener);
        final FontManager textSettings = FontManager.getInstance(this);
        // A one-time step guarded by the isInit11 flag, so saveRowHeight runs only until the flag
        // is stored. commit writes the flag synchronously before onCreate continues.
        if (!settings.getBoolean("isInit11", false)) {
            textSettings.saveRowHeight();
            settings.edit().putBoolean("isInit11", true).commit();
        }
        AlarmScheduler.getInstance(this).setEnabled(false);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView drawerList = (ListView) findViewById(R.id.navigationDrawer_listView);

        // Replaces the static reference with this activity's manager on every create, including
        // recreations.
        fragmentManager = getSupportFragmentManager();
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(4f);
        }
        Fragment fragment;
        // True only on a fresh start. After a recreation the FragmentManager restores the earlier
        // fragments itself, and adding one here would stack a second copy.
        if (savedInstanceState == null) {
            // A missing extra reads as 0, the ordinary launch.
            switch (getIntent().getIntExtra("fromAlarm", 0)) {
                case 0:     //from main activity
                    fragment = RecordListFragment.newInstance();
                    break;
                case -1:    //from alarm notification
                    fragment = RecordListFragment.newInstance();

                    // Besides the record list, an alarm launch shows a one-button dialog listing
                    // dates from buildAlarmMessage. The dialog is shown before the fragment, whose
                    // commit is posted below.
                    final Typeface typeface = textSettings.getTypeface();
                    final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.Theme_MyDialog);

                    final View dialogView = View.inflate(this, R.layout.my_dialog, null);
                    builder.setView(dialogView);
                    final android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LinearLayout mainLayout = (LinearLayout) dialogView.findViewById(R.id.mainview);
                    mainLayout.setGravity(Gravity.RIGHT);
                    final MyTextView titleView = (MyTextView) dialogView.findViewById(R.id.title);
                    titleView.setText("\u0631\u0648\u06cc\u062f\u0627\u062f\u0647\u0627\u06cc \u062c\u062f\u06cc\u062f");
                    final Button okButton = (Button) dialogView.findViewById(R.id.ok);
                    final MyTextView messageView = (MyTextView) dialogView.findViewById(R.id.message);
                    String message = buildAlarmMessage();
                    messageView.setGravity(Gravity.RIGHT);
                    messageView.setText(message);

                    okButton.setTypeface(typeface);
                    okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    okButton.setText("\u0628\u0627\u0634\u0647");
                    final Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            ViewAnimator.circularReveal(dialogView, false, dialog);
                        }

                    });
                    // Only the OK button is used here; the cancel button is hidden and gets no
                    // listener.
                    cancelButton.setVisibility(View.GONE);
                    // The opening reveal runs from the show listener when the dialog is shown, and
                    // the OK button runs the closing one.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            ViewAnimator.circularReveal(dialogView, true, null);
                        }
                    });
                    dialog.show();
                    break;
                // Any other value is treated as a record id for BirthShowFragment. For example,
                // fromAlarm 42 gives arguments with id 42.
                default:
                    Bundle extras = new Bundle();
                    extras.putInt("id", getIntent().getIntExtra("fromAlarm", 0));
                    fragment = BirthShowFragment.newInstance();
                    fragment.setArguments(extras);
                    break;
            }

            final Fragment finalFragment = fragment;
            // The commit is posted rather than run inline, so it runs after onCreate returns. If
            // onPause comes first, removeCallbacksAndMessages drops it and no fragment is added.
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    fragmentManager.beginTransaction().add(R.id.frame_container, finalFragment).commit();
                }
            });
        }
        // The drawer setup's fields are filled in directly, in this order: textSettings before
        // typeface, and the custom action bar layout before any getCustomView lookup.
        // drawerSetup.actionBar is used without a null check, so the theme must supply an action
        // bar.
        NavDrawerSetup drawerSetup = new NavDrawerSetup(this, drawerLayout, drawerList, fragmentManager, actionBar);
        drawerSetup.textSettings = FontManager.getInstance(drawerSetup.activity);
        drawerSetup.typeface = drawerSetup.textSettings.getTypeface();
        drawerSetup.actionBar.setDisplayShowTitleEnabled(false);
        drawerSetup.actionBar.setDisplayShowCustomEnabled(true);
        drawerSetup.actionBar.setCustomView(R.layout.actionbar);
        drawerSetup.actionBar.setBackgroundDrawable(new ColorDrawable(drawerSetup.activity.getResources().getColor(R.color.actionbarBG)));
        // Status and navigation bar colours need API 21, so older devices keep the theme's bars.
        // The method's NewApi suppression covers these calls.
        if (drawerSetup.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = drawerSetup.activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#871d66"));
            window.setNavigationBarColor(Color.parseColor("#871d66"));
        }
        ImageView navIcon = (ImageView) drawerSetup.actionBar.getCustomView().findViewById(R.id.navDraw);
        ViewAnimator.slideInWithDelay(navIcon, 300, 300);
        TextView titleView = (TextView) drawerSetup.actionBar.getCustomView().findViewById(R.id.textView1);
        titleView.setText("\u0645\u062d\u0627\u0633\u0628\u0647 \u0633\u0646");
        titleView.setTypeface(drawerSetup.typeface);
        TextView todayView = (TextView) drawerSetup.actionBar.getCustomView().findViewById(R.id.today);
        PersianCalendar today = new PersianCalendar();
        // The Persian day of month is padded to two digits, so day 7 shows "07". Locale.US keeps
        // the digits ASCII.
        todayView.setText(String.format(Locale.US, "%02d", today.get(Calendar.DAY_OF_MONTH)));
        // The three slide-ins share 300 as their middle argument and differ only in the last one:
        // 300, 450 and 850. That gives the icon, the date and the title their order.
        ViewAnimator.slideInWithDelay(todayView, 300, 450);
        ViewAnimator.slideInWithDelay(titleView, 300, 850);
        // Looked up again from the activity; it is the same drawer_layout view as the field.
        drawerSetup.drawerLayout = (DrawerLayout) drawerSetup.activity.findViewById(R.id.drawer_layout);
        ((TextView) drawerSetup.activity.findViewById(R.id.navTitle)).setTypeface(drawerSetup.typeface);
        drawerSetup.listView = (ListView) drawerSetup.activity.findViewById(R.id.navigationDrawer_listView);
        NavigationAdapter navigationAdapter = new NavigationAdapter(drawerSetup.activity);
        drawerSetup.listView.setAdapter(navigationAdapter);
        drawerSetup.drawerLayout.addDrawerListener(new NavDrawerSetup.DrawerStateListener(drawerSetup, navIcon));
        drawerSetup.listView.setOnItemClickListener(new NavDrawerSetup.MenuItemClickListener(drawerSetup, titleView));
        navIcon.setOnClickListener(new NavDrawerSetup.NavIconClickListener(drawerSetup));
        todayView.setOnClickListener(new NavDrawerSetup.TodayClickListener(drawerSetup));

        // one-time help overlay pointing at the navigation drawer button
        if (!getSharedPreferences("PrefShowCaseView", Context.MODE_PRIVATE).getBoolean("nav_draw", false)) {
            // After 1640 ms the conditions are checked again, since they may have changed. The nav
            // button must exist and be visible, and the end-side drawer must be closed; otherwise
            // no overlay is shown.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    final HelpPreferences helpPreferences = new HelpPreferences(MainActivity.this);
                    final View navButton = MainActivity.this.getSupportActionBar().getCustomView().findViewById(R.id.navDraw);
                    if (actionBar != null && navButton != null && navButton.getVisibility() == View.VISIBLE && !MainActivity.this.drawerLayout.isDrawerOpen(Gravity.END)) {
                        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(MainActivity.this);
                        // The showcase id is the same string as the preference key tested above.
                        showcaseBuilder.showcaseId = "nav_draw";
                        showcaseBuilder.target = navButton;
                        ShowcaseView.Builder showcase = showcaseBuilder.setContentListener(new ShowcaseContentListener() {
                            @Override
                            public final void onContentCreated(View view) {
                                MyTextView helpText = (MyTextView) view.findViewById(R.id.helpText);
                                helpText.setGravity(Gravity.CENTER);
                                helpText.setText("\u0645\u0646\u0648 \u0648 \u0627\u0645\u06a9\u0627\u0646\u0627\u062a \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0627 \u0627\u0632 \u0627\u06cc\u0646\u062c\u0627 \u0645\u0634\u0627\u0647\u062f\u0647 \u06a9\u0646\u06cc\u062f. \n \u0647\u0645\u0686\u0646\u06cc\u0646 \u0628\u0627 \u06a9\u0634\u06cc\u062f\u0646 \u0635\u0641\u062d\u0647 \u0627\u0632 \u0633\u0645\u062a \u0631\u0627\u0633\u062a \u0628\u0647 \u0686\u067e \u0646\u06cc\u0632 \u0645\u0646\u0648 \u0628\u0627\u0632 \u0645\u06cc \u0634\u0648\u062f.");
                            }
                        }).withDefaults();
                        showcase.dismissOnTouch = true;
                        // Both ways out call setHelpShown(1). A dismiss first performs a click on
                        // the highlighted nav button.
                        showcase.dismissListener = new DismissListener() {
                            @Override
                            public final void onDismiss(String showcaseId) {
                                navButton.performClick();
                                helpPreferences.setHelpShown(1);
                            }

                            @Override
                            public final void onSkipped(String showcaseId) {
                                helpPreferences.setHelpShown(1);
                            }
                        };
                        showcase.build().show();
                    }
                }
            }, 1640L);
        }
        // When isPurchaseRequired is true, banner ads are enabled after 2600 ms, and a pause
        // before then cancels that. Otherwise they are disabled at once.
        if (FontManager.isPurchaseRequired()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Adad.enableBannerAds();
                }
            }, 2600);
        } else {
            Adad.disableBannerAds();
        }
    }

    /**
     * Builds the alarm dialog text from the "alarmTime" setting, which defaults to 1 (today and
     * tomorrow); a setting of 99 breaks on the first pass and returns an empty string. Each day is
     * looked up by its Persian day and month only, so entries match every year. Each entry adds
     * one line: a marker, a relative-day label, its title and a fixed suffix.
     */
    private String buildAlarmMessage() {
        int daysAhead = settings.getInt("alarmTime", 1);
        String dayLabel;
        StringBuilder message = new StringBuilder("");
        Calendar calendar;
        List<HistoryEntry> dates;
        // Inclusive bound: daysAhead days ahead plus today.
        for (int i = 0; i <= daysAhead; i++) {
            if (daysAhead == 99) {
                break;
            }
            // A fresh Calendar for each day keeps the offsets from adding up. i is promoted to
            // long in the multiplication, so large offsets do not overflow an int.
            calendar = Calendar.getInstance();
            // Steps whole days. Offset 2 lands 48 hours after now.
            calendar.setTimeInMillis(calendar.getTimeInMillis() + i * DateUtils.DAY_IN_MILLIS);
            PersianDate date = DateConverter.toPersianDate(new GregorianDate(calendar));

            dates = DatesDatabaseHelper.getInstance(this).getDatesByDayAndMonth(date.day, date.month);
            // The first entry must exist. An id of 0 on it means the day has nothing to list.
            if (dates.get(0).id != 0) {
                for (int j = 0; j < dates.size(); j++) {
                    // The label depends only on the day offset i, so all entries of one day share
                    // a label.
                    switch (i) {
                        case 0:
                            dayLabel = "\u0627\u0645\u0631\u0648\u0632";
                            break;
                        case 1:
                            dayLabel = "\u0641\u0631\u062f\u0627";
                            break;
                        case 2:
                            dayLabel = "\u067e\u0633 \u0641\u0631\u062f\u0627";
                            break;
                        case 3:
                            dayLabel = "\u0633\u0647 \u0631\u0648\u0632 \u062f\u06cc\u06af\u0631";
                            break;
                        case 4:
                            dayLabel = "\u0686\u0647\u0627\u0631 \u0631\u0648\u0632 \u062f\u06cc\u06af\u0631";
                            break;
                        default:
                            dayLabel = "\u0641\u0631\u062f\u0627";
                    }
                    message.append("\u25c6 ").append(dayLabel + " " + dates.get(j).title).append(" \u0647\u0633\u062a.\n\n");
                }
            }
        }
        // Each entry ends with two newlines, and trim removes the pair after the last one.
        return message.toString().trim();
    }

    /**
     * Holds one interceptor at a time: a new call replaces the old one, and null restores plain
     * popping.
     */
    public final void setBackInterceptor(BackInterceptor interceptor) {
        backInterceptor = interceptor;
    }

    /**
     * Uses the static manager, so it acts on the most recently created activity. It throws a
     * NullPointerException if no MainActivity has been created yet.
     */
    public static void popBackStack() {
        fragmentManager.popBackStack();
    }


    /**
     * Back-press order: the help overlay check, then an open unlocked drawer, then the fragment stack,
     * and only with an empty stack the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (ShowcaseView.isVisible(this)) {
            // Only every second press reaches ShowcaseView.hideCurrent. The counter is never reset, so its parity
            // carries across uses.
            ++backPressCount;
            if ((backPressCount % 2) == 0) {
                ShowcaseView.hideCurrent(this);
            }
        } else if (drawerLayout.isDrawerOpen(Gravity.END) && (drawerLayout.getDrawerLockMode(Gravity.END) == DrawerLayout.LOCK_MODE_UNLOCKED)) {
            // An open end-side drawer is closed first, but only while it is unlocked. A locked
            // open drawer falls through to the back-stack branch.
            drawerLayout.closeDrawer(Gravity.END);
        } else if (fragmentManager.getBackStackEntryCount() != 0) {
            // With an interceptor, the pop happens only when intercept returns true. false
            // consumes the press and leaves the stack as it is.
            if (backInterceptor != null) {
                if (backInterceptor.intercept()) {
                    fragmentManager.popBackStack();
                }
            } else {
                fragmentManager.popBackStack();
            }

        } else {
            // With an empty stack, an exit confirmation dialog is shown. OK starts the closing
            // reveal and finishes the activity right away, while cancel only runs the closing
            // reveal.
            final FontManager textSettings = FontManager.getInstance(this);
            final Typeface typeface = textSettings.getTypeface();
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this, R.style.Theme_MyDialog);

            final View dialogView = View.inflate(this, R.layout.my_dialog, null);
            builder.setView(dialogView);
            final android.support.v7.app.AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final MyTextView messageView = (MyTextView) dialogView.findViewById(R.id.message);
            messageView.setText("\u0622\u06cc\u0627 \u0645\u06cc\u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u062e\u0627\u0631\u062c \u0634\u0648\u06cc\u062f\u061f!");
            final Button okButton = (Button) dialogView.findViewById(R.id.ok);
            okButton.setTypeface(typeface);
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
            final Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ViewAnimator.circularReveal(dialogView, false, dialog);
                    finish();
                }

            });
            cancelButton.setTypeface(typeface);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ViewAnimator.circularReveal(dialogView, false, dialog);
                }

            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ViewAnimator.circularReveal(dialogView, true, null);
                }
            });
            dialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("onActivityResult(").append(requestCode).append(",").append(resultCode).append(",").append(data);
        // 23 is the request code purchaseItem launches with, so the billing helper sees those
        // results first. super handles them when the helper returns false.
        if (requestCode == 23) {
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 546) {
            // Any result for 546 sets RateClick, whatever the resultCode, so a cancelled result
            // sets it too.
            settings.edit().putBoolean("RateClick", true).apply();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every callback and message on the shared handler: a pending
        // first-fragment commit, the 800 ms purchase follow-up, the help overlay and the banner-ad
        // enable.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Dropping the interceptor releases whatever object implemented it.
        backInterceptor = null;
        super.onDestroy();
        if (billingHelper != null) {
            // Dispose of the billingHelper.
            ResponseCodes helper = billingHelper;
            // The helper's connection is unbound only when both the connection and a context are
            // present. Then the helper is marked disposed and drops its context, connection,
            // service and listener.
            helper.setupDone = false;
            if (helper.serviceConnection != null) {
                if (helper.context != null) {
                    helper.context.unbindService(helper.serviceConnection);
                }
            }
            helper.disposed = true;
            helper.context = null;
            helper.serviceConnection = null;
            helper.service = null;
            helper.purchaseListener = null;
        }
        billingHelper = null;
        // The activity's own connection is unbound separately from the helper's.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * Starts an in-app purchase for the SKU item with purchaseListener as the callback, then sends
     * an add-to-cart analytics event for it. The event goes out whether the launch worked or
     * reported an error, unless an exception escapes first.
     */
    public final void purchaseItem(String item) {
        ResponseCodes helper = billingHelper;
        ResponseCodes.OnPurchaseFinishedListener listener = purchaseListener;
        helper.ensureNotDisposed();
        helper.flagStartAsync("launchPurchaseFlow");
        String itemType = "inapp";
        if (helper.asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (launchPurchaseFlow) because another async operation(" + helper.asyncOperation + ") is in progress.");
        }
        // From here on, each failure that builds an IabResult calls flagEndAsync before reporting
        // it. The launch path leaves the operation in progress and stores the requestCode,
        // listener and item type on the helper.
        helper.asyncOperation = "launchPurchaseFlow";
        helper.asyncInProgress = true;
        if ("inapp".equals("subs") && !helper.subscriptionsSupported) {
            IabResult r = new IabResult(-1009, "Subscriptions are not available.");
            helper.flagEndAsync();
            if (listener != null) {
                listener.onPurchaseFinished(r, null);
            }
        } else {
            try {
                new StringBuilder("Constructing buy intent for ").append(item).append(", item type: ").append(itemType);
                Object response;
                String packageName = helper.context.getPackageName();
                Bundle buyIntentBundle = helper.service.a(3, packageName, item, itemType, "developer.example");
                // The response code is turned into an int: absent means 0, an Integer is used as
                // it is, and a Long is narrowed (7L gives 7). Any other type throws a
                // RuntimeException that the catches below do not handle, so it leaves
                // purchaseItem.
                Object response1 = buyIntentBundle.get("RESPONSE_CODE");
                if (response1 == null) {
                    response = 0;
                } else if (response1 instanceof Integer) {
                    response = (Integer) response1;
                } else if (response1 instanceof Long) {
                    response = (int) ((Long) response1).longValue();
                } else {
                    new StringBuilder("Unexpected type for bundle response code: ").append(response1.getClass().getName());
                    throw new RuntimeException("Unexpected type for bundle response code: " + response1.getClass().getName());
                }
                int response2 = (int) response;
                // A nonzero code is reported unchanged, so code 1 reaches the listener as
                // IabResult(1, "Unable to buy item").
                if (response2 != 0) {
                    new StringBuilder("Unable to buy item, Error response: ").append(ResponseCodes.getResponseDesc(response2));
                    helper.flagEndAsync();
                    IabResult result = new IabResult(response2, "Unable to buy item");
                    if (listener != null) {
                        listener.onPurchaseFinished(result, null);
                    }
                } else {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    new StringBuilder("Launching buy intent for ").append(item).append(". Request code: 23");
                    helper.requestCode = 23;
                    helper.purchaseListener = listener;
                    helper.purchaseItemType = itemType;
                    if (pendingIntent != null) {
                        // Request code 23 routes the result back through onActivityResult. The
                        // empty Intent adds no fill-in data and the zeros set no flags.
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 23, new Intent(), 0, 0, 0);
                    }
                }
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                helper.flagEndAsync();
                // A send failure is reported as -1004, and a RemoteException from the service call
                // below as -1001.
                IabResult result1 = new IabResult(-1004, "Failed to send intent.");
                if (listener != null) {
                    listener.onPurchaseFinished(result1, null);
                }
            } catch (RemoteException e2) {
                e2.printStackTrace();
                helper.flagEndAsync();
                IabResult result2 = new IabResult(-1001, "Remote exception while starting purchase flow");
                if (listener != null) {
                    listener.onPurchaseFinished(result2, null);
                }
            }
        }

        Answers answers = Answers.getInstance();
        AddToCartEvent event = new AddToCartEvent();
        // Uses the same SKU parsing as the success event, so "donate10000" reports 10000 times
        // MICRO_CONSTANT.
        BigDecimal price = BigDecimal.valueOf(parseDonationAmount(item));
        if (!event.validator.isNull(price, "itemPrice")) {
            event.predefinedAttributes.put("itemPrice", Long.valueOf(AddToCartEvent.MICRO_CONSTANT.multiply(price).longValue()));
        }
        Currency currency = Currency.getInstance("IRR");
        if (!event.validator.isNull(currency, "currency")) {
            event.predefinedAttributes.put("currency", currency.getCurrencyCode());
        }
        event.predefinedAttributes.put("itemName", item);
        event.predefinedAttributes.put("itemType", "donate");
        event.predefinedAttributes.put("itemId", item);

        if (answers.analyticsManager != null) {
            answers.analyticsManager.onPredefined(event);
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false; the returned info is not used.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1425 is handled, and other codes do nothing after the super call. Only
        // the first permission's result is checked.
        switch (requestCode) {
            case 1425: {
                // An empty grantResults, as when the request is interrupted, is neither a grant
                // nor a denial, so nothing is done.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // asking again is no longer possible, so open the app's settings page
                    if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // Opens this app's system settings page with request code 14785 and shows
                        // the same toast as the path below.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        this.startActivityForResult(intent, 14785);
                        ToastHelper.showToast(this, "\u062c\u0647\u062a \u0627\u062c\u0631\u0627\u06cc \u0635\u062d\u06cc\u062d \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u062c\u0627\u0632\u0647 \u0644\u0627\u0632\u0645 \u0627\u0633\u062a.", ToastHelper.DURATION_SHORT);
                        return;
                    }
                    ToastHelper.showToast(this, "\u062c\u0647\u062a \u0627\u062c\u0631\u0627\u06cc \u0635\u062d\u06cc\u062d \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u062c\u0627\u0632\u0647 \u0644\u0627\u0632\u0645 \u0627\u0633\u062a.", ToastHelper.DURATION_SHORT);
                }
                return;
            }
        }
    }


    /**
     * Lets the current screen veto back-stack pops: return true to let onBackPressed pop, or false
     * to keep the current entry.
     */
    public interface BackInterceptor {
        boolean intercept();
    }
}
