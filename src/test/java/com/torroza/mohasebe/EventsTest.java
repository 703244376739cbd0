/*
 * Drives the app's event screens under Robolectric the way a user would, then checks both what the
 * screen shows and what DatesDatabaseHelper stored. Static helpers do the steps: addForm opens the
 * add form from drawer row 0, chooseDate and chooseTime set its wheels and time picker, pick feeds
 * a gallery result through the real CropImageActivity, and row, listed and alarmIcons read the
 * rows under recycler_view. The stored helper seeds the database before the app starts, so
 * MainActivity reads those rows at launch. Each test checks the shown screen through page, the
 * fragment held in frame_container.
 */
package com.torroza.mohasebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.soundcloud.android.crop.CropImageActivity;
import com.torroza.date.PersianCalendar;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.HistoryEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import picker.wheel.widget.WheelView;

/**
 * Events from the drawer: add, edit, delete, the event list with its sort and search, and the
 * activation code typed as a title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsTest {
    /** Background work of the app's AsyncTasks runs as soon as it is started, so each step sees it done. */
    @Before
    public void runAsyncTasksInline() {
        // An executor of Runnable::run runs each AsyncTask's background work on the calling
        // thread, so the work is finished before execute returns and the next step sees its
        // result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Asks the platform fragment manager, not the support one, for the fragment in
     * frame_container; the result is null if nothing has been placed there yet.
     */
    static Fragment page(Activity main) {
        return main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    static String toast() {
        // Reads the first text inside the latest toast's view. If no toast has been shown,
        // getLatestToast gives null and this call throws.
        return AppRunner.texts(ShadowToast.getLatestToast().getView()).get(0);
    }

    /** Opens the add form from the drawer. */
    static View addForm(Activity main) {
        // Drawer row 0 is the add screen; the form is the view of the fragment that row places in
        // frame_container.
        AppRunner.openRow(main, 0);
        return page(main).getView();
    }

    static WheelView wheel(View form, int index) {
        // The wheels are the children of myWheels in order: index 0 is the year, 1 the month and 2
        // the day, as chooseDate uses them.
        return (WheelView) ((LinearLayout) form.findViewById(R.id.myWheels)).getChildAt(index);
    }

    /** Turns the year, month and day wheels of the add form to a Persian date. */
    static void chooseDate(View form, int year, int month, int day) {
        // The year wheel's first item is the current Persian year + 1 - 150. For example, if the
        // current year is 1403, item 0 is 1254 and 1370 becomes item 116. The month and day wheels
        // are zero-based, so month 12 becomes item 11.
        wheel(form, 0).setCurrentItem(year - (new PersianCalendar().get(Calendar.YEAR) + 1 - 150));
        wheel(form, 1).setCurrentItem(month - 1);
        wheel(form, 2).setCurrentItem(day - 1);
    }

    /** Sets the time through the form's time picker. */
    static void chooseTime(View form, int hour, int minute) {
        form.findViewById(R.id.timepicker).performClick();
        // Clicking timepicker opens a TimePickerDialog, which is taken as the latest dialog shown.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        // Only the positive button hands the new hour and minute back to the form. Without this
        // click, updateTime alone would leave the form unchanged.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the add form from the drawer, types a title, chooses a date and saves. */
    static void addEvent(Activity main, String title, int year, int month, int day) {
        View form = addForm(main);
        ((EditText) form.findViewById(R.id.editText1)).setText(title);
        chooseDate(form, year, month, day);
        form.findViewById(R.id.save).performClick();
        AppRunner.idle(1000);
    }

    /** Taps the photo, picks an image of one colour from the gallery and lets the crop screen cut it. */
    static void pickPhoto(Activity main, int color) throws Exception {
        // Putting the colour in the file name gives each colour its own file, so a second pick in
        // the same test, as in the edit test, does not overwrite the first.
        File picked = new File(main.getCacheDir(), "picked" + color + ".png");
        // A 900x600 image is not square, so the crop screen has a real cut to make before it
        // returns.
        Bitmap image = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(main, picked);
    }

    /** Taps the photo, picks a file from the gallery and lets the crop screen cut it. */
    static void pick(Activity main, File picked) {
        // The permission is granted first. Without it, the photo tap asks for the permission
        // (request code 1425 in MainScreenTest) and does not open the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page(main).getView().findViewById(R.id.roundedImageView1).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Returns the file's URI as the gallery result. The app then starts the crop activity,
        // whose intent is popped on the next line.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropping = shadowOf(main).getNextStartedActivityForResult().intent;
        // setup runs the crop screen through its lifecycle so that it sets a result. Its result
        // code and intent are passed back to the app as the crop's answer; for a file it cannot
        // decode, that answer reports a failure.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        shadowOf(main).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    static File picture(HistoryEntry entry) {
        // Saved pictures live under torroza/mohasebe/ in external storage, named by the entry's
        // fileName. An entry with no photo stores "no" as its fileName, as the unreadable-file
        // test shows.
        return new File(Environment.getExternalStorageDirectory(), "torroza/mohasebe/" + entry.fileName);
    }

    @Test
    public void addStoresTheEventAndOpensItsDetail() throws Exception {
        // The helper's singleton is released before the category is inserted, so the row goes into
        // this test's database and is not lost when the app starts.
        AppRunner.newProcess();
        DatesDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertCategory("Family", "", 2);
        MainActivity main = AppRunner.start();
        View form = addForm(main);
        ((EditText) form.findViewById(R.id.editText1)).setText("Sara");
        ((EditText) form.findViewById(R.id.description)).setText("first child");
        ((Spinner) form.findViewById(R.id.cats)).setSelection(1);
        ((CheckBox) form.findViewById(R.id.disable)).setChecked(true);
        chooseDate(form, 1399, 12, 30);
        chooseTime(form, 9, 5);
        pickPhoto(main, 0xFF00FF00);
        AppRunner.idle(500);
        form.findViewById(R.id.save).performClick();
        // The toast is checked right after the click, before the idle wait, because the save
        // reports at once.
        assertEquals("با موفقیت ذخیره شد!", toast());
        AppRunner.idle(1000);

        // In a fresh database, the first saved event has id 1.
        HistoryEntry saved = DatesDatabaseHelper.getInstance(main).getDate(1);
        assertEquals("Sara", saved.title);
        assertEquals(30, saved.day);
        assertEquals(12, saved.month);
        assertEquals(1399, saved.year);
        assertEquals(9, saved.hour);
        assertEquals(5, saved.minute);
        assertEquals("first child", saved.description);
        assertEquals(0, saved.disabled);
        assertEquals(2, saved.categoryId);
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(saved.timeMillis);
        // Calendar.MONTH is zero-based, so 2 means March: 30 Esfand 1399 at 9:05 is stored as 20
        // March 2021, 9:05 local time.
        assertEquals("2021-2-20 9:5", birth.get(Calendar.YEAR) + "-" + birth.get(Calendar.MONTH) + "-"
                + birth.get(Calendar.DAY_OF_MONTH) + " " + birth.get(Calendar.HOUR_OF_DAY) + ":" + birth.get(Calendar.MINUTE));
        assertTrue(picture(saved).isFile());

        // After a save, the app replaces the form with the detail screen and passes the new
        // event's id as the "id" argument.
        Fragment detail = page(main);
        assertTrue(detail instanceof BirthShowFragment);
        assertEquals(1, detail.getArguments().getInt("id"));
        assertEquals("Sara", ((TextView) detail.getView().findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) detail.getView().findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void aPickedFileTheCropCannotReadIsReportedAndNotStored() throws Exception {
        MainActivity main = AppRunner.start();
        View form = addForm(main);
        File notAnImage = new File(main.getCacheDir(), "notes.txt");
        // The file holds plain text, so the crop screen cannot decode it as an image.
        Files.write(notAnImage.toPath(), "notes".getBytes());
        pick(main, notAnImage);
        assertEquals("تصویر خوانده نشد", toast());
        ((EditText) form.findViewById(R.id.editText1)).setText("Sara");
        form.findViewById(R.id.save).performClick();
        // Even though the photo failed, the event is still saved, with "no" as its fileName.
        assertEquals("no", DatesDatabaseHelper.getInstance(main).getDate(1).fileName);
    }

    @Test
    public void saveRefusesAnEmptyOrExistingTitle() {
        MainActivity main = AppRunner.start();
        addEvent(main, "Sara", 1370, 1, 1);
        View form = addForm(main);
        EditText title = (EditText) form.findViewById(R.id.editText1);
        // Saving with an empty title must show a toast, set an error on the field and start an
        // animation on it.
        form.findViewById(R.id.save).performClick();
        assertEquals("برای ذخیره عنوان را وارد کنید", toast());
        assertEquals("عنوان رویداد خالی است.", title.getError().toString());
        assertNotNull(title.getAnimation());
        // "sara" differs from the saved "Sara" only in case and is still refused, so the title
        // check ignores case.
        title.setText("sara");
        form.findViewById(R.id.save).performClick();
        assertEquals("این عنوان موجود است!", toast());
        AppRunner.idle(1000);
        assertTrue(page(main) instanceof AddBirthFragment);
        // No second event may exist after the refused saves, and the form must stay on screen.
        assertNull(DatesDatabaseHelper.getInstance(main).getDate(2));
    }

    @Test
    public void viewShowsTheChosenDateWithoutSaving() {
        MainActivity main = AppRunner.start();
        View form = addForm(main);
        chooseDate(form, 1370, 1, 1);
        // The view button opens the detail screen for the chosen date only; nothing is written, as
        // the last assertion checks.
        form.findViewById(R.id.view).performClick();
        AppRunner.idle(1000);
        Fragment detail = page(main);
        assertTrue(detail instanceof BirthShowFragment);
        // The birth text starts with the date and continues after " |"; only the part before that
        // separator is compared.
        assertEquals("1 فروردین 1370", ((TextView) detail.getView().findViewById(R.id.birth)).getText().toString().split(" \\|")[0]);
        assertNull(DatesDatabaseHelper.getInstance(main).getDate(1));
    }

    @Test
    public void esfandHasThirtyDaysOnlyInLeapYears() {
        View form = addForm(AppRunner.start());
        chooseDate(form, 1399, 12, 30);
        // 1399 is a leap year, so day 30 of month 12 is kept at item 29. In 1400 the day wheel
        // ends at item 0, so the 30th is not kept.
        assertEquals(29, wheel(form, 2).getCurrentItem());
        chooseDate(form, 1400, 12, 30);
        assertEquals(0, wheel(form, 2).getCurrentItem());
    }

    /** The list row showing an event's title, or null. */
    static View row(Activity main, String title) {
        // The event rows are the children of recycler_view's first child. The first row whose
        // myTextView1 matches the title is returned, or null if none matches.
        ViewGroup rows = (ViewGroup) ((ViewGroup) main.findViewById(R.id.recycler_view)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.myTextView1);
            if (text != null && title.equals(text.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Long-presses an event in the list and taps one of the buttons that appear. */
    static void pressAndTap(Activity main, String title, int button) {
        View row = row(main, title);
        // A long press on single1 shows the row's buttons, such as Edit and Delete, which must be
        // visible before the tap.
        row.findViewById(R.id.single1).performLongClick();
        row.findViewById(button).performClick();
        AppRunner.idle(1000);
    }

    @Test
    public void editRefillsTheFormAndUpdatesTheRow() throws Exception {
        MainActivity main = AppRunner.start();
        // Drawer row 0 is opened directly, and the photo is picked before anything is typed, so
        // the save carries a picture.
        AppRunner.openRow(main, 0);
        pickPhoto(main, 0xFF0000FF);
        AppRunner.idle(500);
        View form = page(main).getView();
        ((EditText) form.findViewById(R.id.editText1)).setText("Sara");
        ((EditText) form.findViewById(R.id.description)).setText("first child");
        chooseDate(form, 1370, 5, 7);
        form.findViewById(R.id.save).performClick();
        AppRunner.idle(1000);
        // The first picture's file is kept here so the test can later check that replacing the
        // photo deletes it.
        File oldPicture = picture(DatesDatabaseHelper.getInstance(main).getDate(1));
        // Drawer row 1 is the event list, where the saved event can be long-pressed.
        AppRunner.openRow(main, 1);
        pressAndTap(main, "Sara", R.id.Edit);

        form = page(main).getView();
        EditText title = (EditText) form.findViewById(R.id.editText1);
        assertEquals("Sara", title.getText().toString());
        assertEquals("first child", ((EditText) form.findViewById(R.id.description)).getText().toString());
        // This undoes chooseDate's offset: item + current year + 1 - 150 must give back 1370.
        assertEquals(1370, wheel(form, 0).getCurrentItem() + new PersianCalendar().get(Calendar.YEAR) + 1 - 150);
        // Month 5 and day 7 come back as zero-based items 4 and 6.
        assertEquals(4, wheel(form, 1).getCurrentItem());
        assertEquals(6, wheel(form, 2).getCurrentItem());
        // In edit mode the view button is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.view).getVisibility());
        title.setText("Sara Ahmadi");
        pickPhoto(main, 0xFFFF0000);
        AppRunner.idle(500);
        form.findViewById(R.id.save).performClick();
        assertEquals("با موفقیت ذخیره شد!", toast());

        HistoryEntry edited = DatesDatabaseHelper.getInstance(main).getDate(1);
        assertEquals("Sara Ahmadi", edited.title);
        assertEquals(7, edited.day);
        // Saving with a new photo removes the old picture file and writes a new one.
        assertFalse(oldPicture.exists());
        assertTrue(picture(edited).isFile());
        // The edit updated row 1 in place; no second event was inserted.
        assertNull(DatesDatabaseHelper.getInstance(main).getDate(2));
    }

    @Test
    public void deleteRemovesTheEventAndLeavesThePlaceholder() {
        MainActivity main = AppRunner.start();
        addEvent(main, "Sara", 1370, 5, 7);
        AppRunner.openRow(main, 1);
        // Before the delete, a search for "sar" lists the header and the event, so the empty
        // result later is caused by the delete.
        assertEquals(Arrays.asList("دسته بندی نشده", "Sara"), searched(main, "sar"));
        pressAndTap(main, "Sara", R.id.Delete);
        // Delete first asks for confirmation; only the dialog's ok button removes the event.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("با موفقیت حذف شد", toast());
        AppRunner.idle(1000);
        assertNull(DatesDatabaseHelper.getInstance(main).getDate(1));
        // An empty list still shows the first header, followed by two placeholder texts.
        assertEquals(Arrays.asList("دسته بندی نشده", "خالی", "لیست شما خالی است"),
                AppRunner.texts(main.findViewById(R.id.recycler_view)));
        // After the delete, the search result holds nothing, not even the header shown before.
        assertEquals(Arrays.asList(), searched(main, "sar"));
    }

    /** Searches the event list for a text, takes what it lists and closes the search. */
    static List<String> searched(Activity main, String text) {
        // The search button opens the search field. The close button at the end puts the full list
        // back, so a later test step starts from it.
        main.findViewById(R.id.search).performClick();
        AppRunner.idle(1000);
        ((EditText) main.findViewById(R.id.searchText)).setText(text);
        AppRunner.idle(500);
        List<String> found = listed(main);
        main.findViewById(R.id.close).performClick();
        AppRunner.idle(1000);
        return found;
    }

    /** Seeds the dates database as earlier runs of the app left it. */
    static DatesDatabaseHelper stored() {
        // The singletons are released before the helper is taken, so the rows go into this test's
        // database and are read when the app starts.
        AppRunner.newProcess();
        return DatesDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The category headers and event titles of the list, top to bottom. */
    static List<String> listed(Activity main) {
        List<String> listed = new ArrayList<>();
        ViewGroup rows = (ViewGroup) ((ViewGroup) main.findViewById(R.id.recycler_view)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView header = (TextView) rows.getChildAt(i).findViewById(R.id.title);
            // Header rows carry R.id.title and event rows carry myTextView1. A row that has
            // neither would make this line throw.
            listed.add((header != null ? header : (TextView) rows.getChildAt(i).findViewById(R.id.myTextView1)).getText().toString());
        }
        return listed;
    }

    @Test
    public void listShowsCategoriesInOrderAndKeepsTheirExpansion() {
        DatesDatabaseHelper db = stored();
        int friends = db.insertCategory("Friends", "", 3).id;
        // At the first start, Family is listed before Friends and its Mom row is hidden, while
        // Friends shows Bita.
        int family = db.updateCategory(db.insertCategory("Family", "", 2).id, "Family", "", 2, 0, 0, 1, 0).id;
        db.insertDate("Bita", 5, 3, 1370, 10, 0, 0L, "no", "", 0, friends);
        db.insertDate("Mom", 1, 1, 1340, 10, 0, 0L, "no", "", 0, family);
        MainActivity main = AppRunner.start();
        assertEquals(Arrays.asList("دسته بندی نشده", "خالی", "Family", "Friends", "Bita"), listed(main));
        ViewGroup rows = (ViewGroup) ((ViewGroup) main.findViewById(R.id.recycler_view)).getChildAt(0);
        // Taps row 2, Family, and then row 4. Afterwards Family is expanded and Friends is
        // collapsed, as the next assertion shows.
        rows.getChildAt(2).performClick();
        rows.getChildAt(4).performClick();
        AppRunner.idle(1000);
        assertEquals(Arrays.asList("دسته بندی نشده", "خالی", "Family", "Mom", "Friends"), listed(main));
        // A fresh start shows the same expansion, so the expanded state is stored and not held
        // only in the screen.
        main = AppRunner.start();
        assertEquals(Arrays.asList("دسته بندی نشده", "خالی", "Family", "Mom", "Friends"), listed(main));
    }

    /** Whether each event row of the list shows the alarm icon, top to bottom. */
    static List<Boolean> alarmIcons(Activity main) {
        List<Boolean> shown = new ArrayList<>();
        ViewGroup rows = (ViewGroup) ((ViewGroup) main.findViewById(R.id.recycler_view)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only event rows contain R.id.alarm; headers are skipped, so the list has one entry
            // per event.
            View alarm = rows.getChildAt(i).findViewById(R.id.alarm);
            if (alarm != null) {
                shown.add(alarm.getVisibility() == View.VISIBLE);
            }
        }
        return shown;
    }

    @Test
    public void sortDialogSortsTheListAndIsKept() {
        DatesDatabaseHelper db = stored();
        // Ali is the only event with 1 in the tenth argument, and only Ali's row shows the alarm
        // icon.
        db.insertDate("Ali", 20, 7, 1365, 10, 0, 0L, "no", "", 1, 1);
        db.insertDate("Bita", 5, 3, 1370, 10, 0, 0L, "no", "", 0, 1);
        db.insertDate("Cyrus", 2, 11, 1360, 10, 0, 0L, "no", "", 0, 1);
        MainActivity main = AppRunner.start();
        assertEquals(Arrays.asList("دسته بندی نشده", "Ali", "Bita", "Cyrus"), listed(main));
        assertEquals(Arrays.asList(true, false, false), alarmIcons(main));
        main.findViewById(R.id.sort).performClick();
        AppRunner.idle(1000);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((RadioButton) dialog.findViewById(R.id.desc)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.bymonth)).setChecked(true);
        dialog.findViewById(R.id.ok).performClick();
        AppRunner.idle(1000);
        // Months in descending order: Cyrus has 11, Ali 7 and Bita 3.
        List<String> byMonthDescending = Arrays.asList("دسته بندی نشده", "Cyrus", "Ali", "Bita");
        assertEquals(byMonthDescending, listed(main));
        // The icon moves with Ali to the second row, so it follows the event and not the row
        // position.
        assertEquals(Arrays.asList(false, true, false), alarmIcons(main));
        SharedPreferences settings = main.getSharedPreferences("settings", 0);
        // The chosen sort is saved in settings as the names of the two radio buttons, separated by
        // a space here.
        assertEquals("desc bymonth", settings.getString("sortTypeName", "") + " " + settings.getString("sortByName", ""));
        // A new start reads the saved sort and lists the same order.
        assertEquals(byMonthDescending, listed(AppRunner.start()));
    }

    @Test
    public void searchFiltersByTitleYearDayAndMonthNameAndClearingRestores() {
        DatesDatabaseHelper db = stored();
        db.insertDate("Ali", 20, 7, 1365, 10, 0, 0L, "no", "", 0, 1);
        db.insertDate("Bita", 5, 3, 1370, 10, 0, 0L, "no", "", 0, 1);
        MainActivity main = AppRunner.start();
        main.findViewById(R.id.search).performClick();
        AppRunner.idle(1000);
        EditText search = (EditText) main.findViewById(R.id.searchText);
        // Each pair is a query and the one title it must leave: part of a title, a year, a day,
        // and the name of Ali's month 7.
        String[][] found = {{"bit", "Bita"}, {"1370", "Bita"}, {"20", "Ali"}, {"مهر", "Ali"}};
        for (String[] query : found) {
            search.setText(query[0]);
            AppRunner.idle(500);
            // The query is used as the assertion message, so a failure names the query that
            // failed.
            assertEquals(query[0], Arrays.asList("دسته بندی نشده", query[1]), listed(main));
        }
        main.findViewById(R.id.close).performClick();
        AppRunner.idle(1000);
        assertEquals(Arrays.asList("دسته بندی نشده", "Ali", "Bita"), listed(main));
    }

    @Test
    public void activationCodeShowsTheDeviceCodeAndRefusesAWrongOrEmptyCode() {
        MainActivity main = AppRunner.start();
        View form = addForm(main);
        ((EditText) form.findViewById(R.id.editText1)).setText("ByCode");
        // A form titled "ByCode" does not show a date when view is tapped; it opens the activation
        // dialog instead.
        form.findViewById(R.id.view).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        // The message must hold the label line, a device code made only of digits and commas, and
        // the prompt line, in that order.
        assertTrue(message, message.matches("کد دستگاه:\n[0-9,]+\nشناسه نرم افزار را وارد کنید"));
        LinearLayout body = (LinearLayout) dialog.findViewById(R.id.mainview);
        // The code field is taken as the last child of mainview.
        EditText code = (EditText) body.getChildAt(body.getChildCount() - 1);
        for (String wrong : new String[]{"", "0"}) {
            code.setText(wrong);
            dialog.findViewById(R.id.ok).performClick();
            // Both an empty code and "0" give the same refusal toast.
            assertEquals("شناسه نرم افزار اشتباه است", toast());
        }
        // After the refusals, the dialog stays open, isPurchase stays false, and the add form
        // remains the screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.getSharedPreferences("settings", 0).getBoolean("isPurchase", false));
        AppRunner.idle(1000);
        assertTrue(page(main) instanceof AddBirthFragment);
    }
}
