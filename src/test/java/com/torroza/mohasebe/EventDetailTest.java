/*
 * Drives BirthShowFragment, the detail page of an event. It is opened by saving or viewing the add
 * form, by tapping an event in the list, or by launching with a fromAlarm extra. The page's rows
 * are read into a label-to-value map once rowsLoaded has waited for the fragment's tasks to drain.
 * Values that depend on today are worked out independently with ICU's Persian calendar and
 * java.time, so they check the app's own date code. Further tests cover the famous-birthdays page,
 * the purchased birth-secrets link, the share dialog's checkboxes, the rate prompt stored in
 * settings, and opening from a reminder.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.icu.util.ULocale;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torroza.date.DateDifference;
import com.torroza.utils.DatesDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The detail of an event, opened from its saving, the list or a reminder: its rows, ads, famous
 * birthdays, the paid page, sharing and the rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {
    /** Background work of the app's AsyncTasks runs as soon as it is started, so each step sees it done. */
    @Before
    public void runAsyncTasksInline() {
        // This covers AsyncTasks only; the detail's own row thread still runs apart, hence the
        // polling in rowsLoaded.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Persian month names indexed by ICU's zero-based Calendar.MONTH, used by persian() to write a
     * date as the detail does.
     */
    static final String[] months = "فروردین اردیبهشت خرداد تیر مرداد شهریور مهر آبان آذر دی بهمن اسفند".split(" ");

    /** Saves an event on 1 Farvardin 1370 at 10:30 through the add form and waits for its detail rows. */
    static View saveNowruzBirth(MainActivity main) throws InterruptedException {
        // Fills title, description, date and time, then saves. rowsLoaded reads whichever page is
        // current, which after the save is the new event's detail.
        View form = EventsTest.addForm(main);
        ((EditText) form.findViewById(R.id.editText1)).setText("Sara");
        ((EditText) form.findViewById(R.id.description)).setText("first child");
        EventsTest.chooseDate(form, 1370, 1, 1);
        EventsTest.chooseTime(form, 10, 30);
        form.findViewById(R.id.save).performClick();
        return rowsLoaded(main);
    }

    /** Waits until the detail's row thread has handed all its rows to the main thread. */
    public static View rowsLoaded(MainActivity main) throws InterruptedException {
        AppRunner.idle(1000);
        BirthShowFragment detail = (BirthShowFragment) EventsTest.page(main);
        // Sleeping lets the row thread run, and idling lets the main thread take what that thread
        // posted. The loop ends only when tasks is empty.
        while (!detail.tasks.isEmpty()) {
            Thread.sleep(50);
            AppRunner.idle(50);
        }
        // A last wait so the views for the final rows are laid out before they are read.
        AppRunner.idle(1000);
        return detail.getView();
    }

    /** The detail's rows: label to value, and the tappable row's text under "CUSTOM". */
    static Map<String, String> rows(View page) {
        Map<String, String> rows = new LinkedHashMap<>();
        ViewGroup list = (ViewGroup) ((ViewGroup) page.findViewById(R.id.recycler_view)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a message view are skipped. A row with a message but no title is the
            // tappable one and is stored under CUSTOM. A later row with the same label replaces
            // the earlier one, and the LinkedHashMap keeps screen order.
            TextView label = (TextView) row.findViewById(R.id.title);
            TextView value = (TextView) row.findViewById(R.id.message);
            if (value != null) {
                rows.put(label == null ? "CUSTOM" : label.getText().toString(), value.getText().toString());
            }
        }
        return rows;
    }

    /** The ad requests the Tapsell stand-in has answered, each with no ad. */
    static int adRequests() {
        int requests = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tapsell")) {
            // Counts the log items under the ad tag that start with "no ad available".
            requests += item.msg.startsWith("no ad available") ? 1 : 0;
        }
        return requests;
    }

    /** ICU's Persian calendar, independent of the app's own, at a moment. */
    static Calendar persianAt(long millis) {
        // The locale fa@calendar=persian makes ICU use its Persian calendar, so YEAR, MONTH
        // (zero-based) and DAY_OF_MONTH are Shamsi values.
        Calendar date = Calendar.getInstance(new ULocale("fa@calendar=persian"));
        date.setTimeInMillis(millis);
        return date;
    }

    /** Whole days from today to the next 1 Farvardin, by ICU's Persian calendar. */
    static long daysToNextNowruz() {
        Calendar nowruz = persianAt(System.currentTimeMillis());
        // Moves to 1 Farvardin of the next Shamsi year while keeping the time of day. Both ends
        // are then turned into LocalDate, so only whole calendar days are counted; on 29 Esfand,
        // for example, the result is 1.
        nowruz.set(nowruz.get(Calendar.YEAR) + 1, 0, 1);
        LocalDate next = Instant.ofEpochMilli(nowruz.getTimeInMillis()).atZone(ZoneId.systemDefault()).toLocalDate();
        return ChronoUnit.DAYS.between(LocalDate.now(), next);
    }

    /** A Persian date as the detail writes it, from ICU's Persian calendar. */
    static String persian(Calendar date) {
        // For example, day 1, MONTH 0 and year 1370 give "1 فروردین 1370".
        return date.get(Calendar.DAY_OF_MONTH) + " " + months[date.get(Calendar.MONTH)] + " " + date.get(Calendar.YEAR);
    }

    @Test
    public void detailShowsTheRowsOfTheSavedDate() throws Exception {
        MainActivity main = AppRunner.start();
        View page = saveNowruzBirth(main);
        assertEquals("Sara", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("1 فروردین 1370 | 10:30", ((TextView) page.findViewById(R.id.birth)).getText().toString());
        assertEquals("first child", ((TextView) page.findViewById(R.id.the_desc_text)).getText().toString());
        Map<String, String> rows = rows(page);
        // These rows depend only on the stored date, not on today.
        String[][] fixed = {{"تاریخ به میلادی", "21 مارس(3) 1991"}, {"تاریخ به قمری", "5 رمضان(9) 1411"},
                {"روز هفته", "پنجشنبه"}, {"روز از سال", "1 مین روز سال"}, {"نام ماه دری", "حمل (قوچ)"},
                {"نام ماه رومی", "آذار"}, {"نام سال چینی", "بز"}, {"سن شرعی دختران", "از 22 آذر 1378"},
                {"سن شرعی پسران", "از 17 مهر 1384"}, {"نام روز اوستایی", "\"هرمزد\" به معنای (نام خداوند، هستی بخش دانا)"},
                {"نام جشن باستانی", "نوروز"}, {"CUSTOM", "افراد معروف متولد 1 فروردین (لمس کنید)"},
                {" سیاره ماه", "مریخ"}, {" عنصر ماه", "آتش"}, {" عضو آسیب پذیر", "سر"}};
        for (String[] row : fixed) {
            // The label doubles as the assertion message, so a failure names its row.
            assertEquals(row[0], row[1], rows.get(row[0]));
        }

        long birth = DatesDatabaseHelper.getInstance(main).getDate(1).timeMillis;
        Calendar today = persianAt(System.currentTimeMillis());
        // The birth falls on 1 Farvardin, so the age is today's Shamsi year minus 1370 in years,
        // today's zero-based month in months, and the day of month minus one in days. For example,
        // 15 Tir 1403 (MONTH 3) gives 33 years, 3 months and 14 days.
        int age = today.get(Calendar.YEAR) - 1370;
        assertEquals(age + " سال و " + today.get(Calendar.MONTH) + " ماه و " + (today.get(Calendar.DAY_OF_MONTH) - 1) + " روز", rows.get("سن "));
        // The same age in months: 33 * 12 + 3 = 399 on the example day.
        assertEquals(age * 12 + today.get(Calendar.MONTH) + " ماه", rows.get("سن به ماه"));
        assertEquals(daysToNextNowruz() + " روز مانده", rows.get("تا سالگرد رویداد"));
        // Days are the elapsed milliseconds over 86,400,000, truncated, counted from the millis
        // stored for date 1.
        long days = (System.currentTimeMillis() - birth) / 86400000L;
        // %,d groups thousands in the default locale, as the row does.
        assertEquals(String.format("%,d روز", days), rows.get("سن به روز"));
        // The next multiple of 1000 above the day count: 12,345 gives 13,000, and exactly 12,000
        // also gives 13,000.
        long roundDays = (days / 1000 + 1) * 1000;
        Calendar dayMilestone = persianAt(birth);
        // The milestone date is the birth plus that many days on ICU's Persian calendar, and its
        // row is labelled with the count.
        dayMilestone.add(Calendar.DAY_OF_MONTH, (int) roundDays);
        assertEquals(persian(dayMilestone), rows.get(roundDays + " روزه گی"));
        // Elapsed millis divided by 31,556,908,000 gives whole years, which are rounded up to the
        // next multiple of ten. For example, 33 gives 40, so the row reads 1 Farvardin 1410.
        long roundYears = ((System.currentTimeMillis() - birth) / 31556908000L / 10 + 1) * 10;
        assertEquals("1 فروردین " + (1370 + roundYears), rows.get(roundYears + " سالگی"));
        // No "no ad available" answer was logged while this detail was shown.
        assertEquals(0, adRequests());
    }

    @Test
    public void daysToAnAnniversaryAreWholeDaysWhateverTheMillisecond() {
        // The check is repeated 500 times so it runs across different milliseconds.
        // daysUntilDate(1, 1) must match the whole-day count every time.
        for (int i = 0; i < 500; i++) {
            assertEquals(daysToNextNowruz(), DateDifference.daysUntilDate(1, 1));
        }
    }

    /** Shows the detail of the add form's date through its "View" button, saving nothing. */
    static View viewNowruz(MainActivity main) throws InterruptedException {
        View form = EventsTest.addForm(main);
        EventsTest.chooseDate(form, 1370, 1, 1);
        // The view button opens the detail of the chosen date without storing an event.
        form.findViewById(R.id.view).performClick();
        return rowsLoaded(main);
    }

    /** Opens an event's detail from the event list and waits for its rows. */
    static View openFromList(MainActivity main, String title) throws InterruptedException {
        AppRunner.openRow(main, 1);
        // Tapping the titled row's single1 view opens that event's detail.
        EventsTest.row(main, title).findViewById(R.id.single1).performClick();
        return rowsLoaded(main);
    }

    static View dialog() {
        // The decor view of the most recently shown dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void famousBirthdaysListThePeopleBornThatDayOrSayThereAreNone() throws Exception {
        DatesDatabaseHelper db = EventsTest.stored();
        // Two events stored directly, on 1 and 2 Farvardin 1370; their millis differ by
        // 86,400,000, one day.
        db.insertDate("Sara", 1, 1, 1370, 10, 30, 669541200000L, "no", "", 0, 1);
        db.insertDate("Reza", 2, 1, 1370, 10, 30, 669627600000L, "no", "", 0, 1);
        MainActivity main = AppRunner.start();
        // For each event, the texts the famous-birthdays page must show: one person's name, field
        // and year, or a single message that no one is listed.
        String[][] born = {{"Sara", "علی دایی", "فوتبالیست", "1348"}, {"Reza", "فرد معروفی در این روز متولد نشده است."}};
        for (String[] people : born) {
            ViewGroup list = (ViewGroup) ((ViewGroup) openFromList(main, people[0]).findViewById(R.id.recycler_view)).getChildAt(0);
            // The famous-birthdays row is taken as the fourth row from the end, and its message
            // view is what gets tapped.
            list.getChildAt(list.getChildCount() - 4).findViewById(R.id.message).performClick();
            AppRunner.idle(1000);
            assertTrue(EventsTest.page(main) instanceof FamousBirthdaysFragment);
            assertEquals(Arrays.asList(people).subList(1, people.length), AppRunner.texts(EventsTest.page(main).getView()));
        }
    }

    @Test
    public void birthSecretsShowOnlyOncePurchasedAndOpenTheBirthMonthsPage() throws Exception {
        MainActivity main = AppRunner.start();
        // Before any purchase, the birth-secrets text is absent from the detail.
        assertFalse(AppRunner.texts(saveNowruzBirth(main)).contains("راز های متولدین فروردین"));
        AppRunner.openRow(main, 8);
        // The test stands in for the store: it hands out a buy intent and then answers it paid.
        main.billingHelper.service = new com.a.a.a.a_2() {
            @Override
            public Bundle a(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle answer = new Bundle();
                // The same answer as in DonateTest: RESPONSE_CODE 0 and a BUY_INTENT.
                answer.putInt("RESPONSE_CODE", 0);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(main, 0, new Intent("store.buy"), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        };
        ((ViewGroup) EventsTest.page(main).getView()).getChildAt(0).performClick();
        // The paid answer for donate1500 is delivered by hand with request code 23.
        main.onActivityResult(23, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"donate1500\"}"));
        assertTrue(settings().getBoolean("isPurchase", false));
        View page = openFromList(main, "Sara");
        TextView secrets = null;
        // Searches the children of mainView for a TextView with exactly that text. If none
        // matches, secrets stays null and the click below throws.
        for (int i = 0; i < ((ViewGroup) page.findViewById(R.id.mainView)).getChildCount(); i++) {
            View child = ((ViewGroup) page.findViewById(R.id.mainView)).getChildAt(i);
            if (child instanceof TextView && "راز های متولدین فروردین".equals(((TextView) child).getText().toString())) {
                secrets = (TextView) child;
            }
        }
        secrets.performClick();
        AppRunner.idle(1000);
        assertTrue(EventsTest.page(main) instanceof BirthSecretFragment);
        // The secrets page receives the event's id, 1, as its "id" argument.
        assertEquals(1, EventsTest.page(main).getArguments().getInt("id"));
        assertTrue(AppRunner.texts(EventsTest.page(main).getView()).get(0).startsWith("متولدین فروردین"));
    }

    @Test
    public void shareSendsAndCopyCopiesTheCheckedRows() throws Exception {
        MainActivity main = AppRunner.start();
        View page = saveNowruzBirth(main);
        page.findViewById(R.id.share).performClick();
        AppRunner.idle(1000);
        // The container of the share dialog's checkboxes.
        ViewGroup boxes = (ViewGroup) dialog().findViewById(R.id.mainview);
        assertEquals("توضیحات رویداد", ((CheckBox) boxes.getChildAt(0)).getText().toString());
        // A box for the description and one for each row but the tappable one.
        assertEquals(rows(page).size(), boxes.getChildCount());
        ((CheckBox) boxes.getChildAt(2)).setChecked(false);
        // Box 2, the one after the description and Miladi boxes, was unticked. The sent text
        // therefore lacks the Qamari row.
        dialog().findViewById(R.id.ok).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("برنامه محاسبه سن : \nSara(1 فروردین 1370  10:30) \n\nتوضیحات : first child\nتاریخ به میلادی : 21 مارس(3) 1991\n"));
        assertFalse(text, text.contains("قمری"));
        // The second dialog's cancel copies instead of sending. Its text still holds the Qamari
        // row, so the first dialog's untick is not carried over.
        page.findViewById(R.id.share).performClick();
        AppRunner.idle(1000);
        dialog().findViewById(R.id.cancel).performClick();
        assertEquals("در حافظه کلیپ بورد ذخیره شد", EventsTest.toast());
        String copied = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("\nتاریخ به قمری : 5 رمضان(9) 1411\n"));
    }

    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    }

    /** An install five days old, launched six times before this start. */
    static MainActivity startDueForRating() {
        // Sets an install five days old (432,000,000 ms) and a launchTime of 6; with these values,
        // the rate dialog appears when a detail is viewed.
        settings().edit().putLong("InstalledOn", System.currentTimeMillis() - 5 * 86400000L).putInt("launchTime", 6).commit();
        return AppRunner.start();
    }

    @Test
    public void ratePromptLaterAsksAgainThreeDaysAfterTheLastLaunch() throws Exception {
        MainActivity main = startDueForRating();
        viewNowruz(main);
        assertEquals("نظر شما", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        dialog().findViewById(R.id.cancel).performClick();
        // Choosing later sets rateReminder to lastLaunch plus 259,200,000 ms, three days.
        assertEquals(settings().getLong("lastLaunch", 0) + 3 * 86400000L, settings().getLong("rateReminder", 0));
        // The count of shown dialogs is unchanged after another view, so no prompt appears before
        // the reminder time.
        int shown = ShadowDialog.getShownDialogs().size();
        viewNowruz(main);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ratePromptRateOpensTheStoreOnceItIsInstalled() throws Exception {
        MainActivity main = startDueForRating();
        viewNowruz(main);
        dialog().findViewById(R.id.ok).performClick();
        // Without the store package installed, rate shows a toast and RateUs stays false.
        assertEquals("لطفا ابتدا کافه بازار را نصب کنید", EventsTest.toast());
        assertFalse(settings().getBoolean("RateUs", false));
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        // Registering the package with the shadow package manager makes it count as installed for
        // the next try.
        shadowOf(main.getPackageManager()).installPackage(bazaar);
        viewNowruz(main);
        dialog().findViewById(R.id.ok).performClick();
        assertTrue(settings().getBoolean("RateUs", false));
        ShadowActivity.IntentForResult store = shadowOf(main).getNextStartedActivityForResult();
        // Rate starts the store's details page for this app's package, for result with request
        // code 546.
        assertEquals(546, store.requestCode);
        assertEquals("bazaar://details?id=com.torroza.mohasebe", store.intent.getDataString());
        // Delivering RESULT_OK for that intent sets RateClick.
        shadowOf(main).receiveResult(store.intent, Activity.RESULT_OK, null);
        assertTrue(settings().getBoolean("RateClick", false));
    }

    @Test
    public void reminderOpensTheDetailOfItsEvent() throws Exception {
        EventsTest.stored().insertDate("Sara", 1, 1, 1370, 10, 30, 669541200000L, "no", "", 0, 1);
        // The fromAlarm extra carries 1, the id of the only stored event, and the activity opens
        // straight on that event's detail.
        Activity main = AppRunner.launch(new Intent().putExtra("fromAlarm", 1));
        assertTrue(EventsTest.page(main) instanceof BirthShowFragment);
        assertEquals("Sara", ((TextView) EventsTest.page(main).getView().findViewById(R.id.title)).getText().toString());
    }
}
