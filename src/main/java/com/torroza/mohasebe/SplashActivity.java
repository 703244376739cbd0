/*
 * Splash screen shown at launch. It colors the system bars, starts the Adad SDK and opens the
 * dates database. It then either asks for the saved lock pattern or records launch statistics,
 * push topics and analytics events. Both paths end in openMainActivity, which posts a delayed move
 * to MainActivity. The shared handler carries every delayed runnable: onPause clears them all, and
 * onResume posts the move again if one was pending.
 */
package com.torroza.mohasebe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import co.ronash.pushe.Pushe;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;

import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.NetworkUtils;

import haibison.android.lockpattern.LockPatternActivity;

import ir.talriza.client.Adad;

import java.util.Calendar;
import java.util.UUID;

public class SplashActivity extends Activity {

    private Handler handler;
    // Whether the move to MainActivity is posted, and whether onPause cancelled it.
    private boolean opening, moveCancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bar colors can only be set on API 21 and up. Clearing the translucent-status flag lets
        // the solid splash color show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.splashBG));
            window.setNavigationBarColor(getResources().getColor(R.color.splashBG));
        }

        setContentView(R.layout.activity_splash);
        // Failures of the ad SDK or the database are logged to Crashlytics instead of stopping the
        // splash.
        try {
            Adad.initialize(getApplicationContext());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        try {
            // Getting a writable database and closing it at once makes the helper open the
            // database file here, before the main screen needs it.
            SQLiteDatabase db = DatesDatabaseHelper.getInstance(this).getWritableDatabase();
            db.close();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // Created before the branch because both paths post through it, and onPause uses it even
        // when the lock screen is showing.
        handler = new Handler();

        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);

        //Password!!
        if (settings.getBoolean("setPass", false)) {
            // The lock screen compares what the user draws with the stored pattern and reports
            // back to onActivityResult with request code 2. On this path the launch statistics,
            // push setup and analytics below are all skipped.
            Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, this, LockPatternActivity.class);
            // A missing pattern key gives an empty char array.
            char[] pattern = settings.getString("pattern", "").toCharArray();
            intent.putExtra(LockPatternActivity.EXTRA_PATTERN, pattern);
            startActivityForResult(intent, 2);

        } else {
            // A stored value of 0 marks the first launch. The current time is saved, so the
            // sign-up event is sent only once.
            long launchTime = settings.getLong("InstalledOn", 0);
            Calendar calendar1 = Calendar.getInstance();
            if (launchTime == 0) {
                settings.edit().putLong("InstalledOn", calendar1.getTimeInMillis()).apply();
                Answers answers = Answers.getInstance();
                SignUpEvent installEvent = new SignUpEvent();
                installEvent.predefinedAttributes.put("method", "Digits");
                installEvent.predefinedAttributes.put("success", Boolean.toString(true));
                SignUpEvent marketEvent = installEvent.putCustomAttribute("market", "bazzar");
                if (marketEvent == null) {
                    throw new NullPointerException("event must not be null");
                }
                // The event is dropped silently when Answers has no analyticsManager.
                if (answers.analyticsManager != null) {
                    answers.analyticsManager.onPredefined(marketEvent);
                }
            }
            // Every unlocked launch stores its time and raises the "launchTime" counter by one,
            // for example from 4 to 5.
            settings.edit().putLong("lastLaunch", calendar1.getTimeInMillis()).apply();
            int launches = settings.getInt("launchTime", 0);
            launches++;
            settings.edit().putInt("launchTime", launches).apply();

            // Pushe is started only when a network is available, which is why the delayed runnable
            // checks isPusheInitialized first.
            if (NetworkUtils.isNetworkConnected(this)) {
                Pushe.initialize(this, false);
            }
            // The default "null" string means no id has been stored yet. A random UUID is then
            // saved once and kept on later launches.
            if (settings.getString("userID", "null").equals("null")) {
                String user_id = UUID.randomUUID().toString();
                settings.edit().putString("userID", user_id).apply();
            }
            SharedPreferences pushePreferences = getApplicationContext().getSharedPreferences("mypushe", Context.MODE_PRIVATE);
            // One-time flag in the "mypushe" preferences. Once it is true, these values are never
            // written again.
            if (!pushePreferences.getBoolean("isinitv5", false)) {
                SharedPreferences.Editor editor = pushePreferences.edit();
                editor.putBoolean("isinitv5", true);
                editor.putInt("pelikan", 26);
                editor.apply();
            }


            // Runs after 1300 ms, ahead of the 1600 ms move, unless onPause removes it. It
            // subscribes to exactly one of the two purchase topics, chosen by "isPurchase", and
            // unsubscribes from the other. It then saves the Pushe id as "PID" and tags
            // Crashlytics with both ids.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Pushe.isPusheInitialized(SplashActivity.this)) {
                        if (settings.getBoolean("isPurchase", false)) {
                            Pushe.subscribe(SplashActivity.this, "Purchased");
                            Pushe.unsubscribe(SplashActivity.this, "notPurchased");
                        } else {
                            Pushe.subscribe(SplashActivity.this, "notPurchased");
                            Pushe.unsubscribe(SplashActivity.this, "Purchased");
                        }
                        settings.edit().putString("PID", Pushe.getPusheId(SplashActivity.this)).apply();
                        Crashlytics.setUserIdentifier(Pushe.getPusheId(SplashActivity.this));
                        Crashlytics.setUserName(settings.getString("userID", "null"));
                    }

                }
            }, 1300);


            // Unlike the sign-up event, this login event is sent on every unlocked launch, with
            // the same analyticsManager guard.
            Answers answers = Answers.getInstance();
            LoginEvent launchEvent = new LoginEvent();
            launchEvent.predefinedAttributes.put("method", "Digits");
            launchEvent.predefinedAttributes.put("success", Boolean.toString(true));
            LoginEvent marketEvent = launchEvent.putCustomAttribute("market", "bazzar");
            if (marketEvent == null) {
                throw new NullPointerException("event must not be null");
            }
            if (answers.analyticsManager != null) {
                answers.analyticsManager.onPredefined(marketEvent);
            }

            openMainActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending runnable. Leaving before the delays elapse cancels
        // the topic update and the move to MainActivity; onResume posts the move again.
        moveCancelled = opening;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the move is posted again; the topic update from onCreate is not.
        if (moveCancelled) {
            openMainActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK opens the main screen. RESULT_FAILED, RESULT_FORGOT_PATTERN and RESULT_CANCELED
        // finish. Any other result code leaves the splash open.
        switch (requestCode) {
            // Request code 2 matches the pattern check started in onCreate.
            case 2:
                switch (resultCode) {
                    case RESULT_OK:
                        openMainActivity();
                        break;
                    case LockPatternActivity.RESULT_FAILED:
                        finish();
                        break;
                    case LockPatternActivity.RESULT_FORGOT_PATTERN:
                        finish();
                        break;
                    case RESULT_CANCELED:
                        finish();
                        break;

                }
                break;
        }
    }

    private void openMainActivity() {
        // Marks the move as pending, so onPause can record that it cancelled it.
        opening = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // The "fromAlarm" extra is passed on only when it is nonzero. finish() then
                // removes the splash from the back stack.
                if (getIntent().getIntExtra("fromAlarm", 0) != 0) {
                    intent.putExtra("fromAlarm", getIntent().getIntExtra("fromAlarm", 0));
                }
                startActivity(intent);
                finish();
            }
        }, 1600);
    }
}
