/*
 * Shows today's Persian date and a birth date, and renders the result of orgfal for that birth
 * date in a WebView. onCreate restores the birth date from SharedPreferences, or uses today when
 * none is stored. The pick button opens DatePickerDialog seeded with the date field; its done
 * callback stores the chosen year, month and day, updates the label and calls getfal again. getfal
 * wraps the orgfal output with htmltools and shows a progress dialog until the page has loaded.
 */
package com.ralnetia.mohasebe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.torroza.date.DateConverter;
import com.torroza.date.GregorianDate;
import com.torroza.date.PersianDate;
import com.torroza.fal.orgfal;
import com.torroza.mohasebe.R;

public class MainActivity extends Activity {
	/**
	 * The birth date. onCreate sets it, the picker opens on it, and the done callback replaces it.
	 */
	PersianDate date = null;
	PersianDate now = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_birthday);
		Typeface font = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
		now = DateConverter.toPersianDate(new GregorianDate());
		TextView todayLabel = (TextView) findViewById(R.id.textView1);
		TextView birthLabel = (TextView) findViewById(R.id.textView2);
		final TextView birthText = (TextView) findViewById(R.id.textView3);
		TextView falLabel = (TextView) findViewById(R.id.textView4);
		TextView todayText = (TextView) findViewById(R.id.textView5);
		todayLabel.setTypeface(font);
		birthLabel.setTypeface(font);
		birthText.setTypeface(font);
		falLabel.setTypeface(font);
		todayText.setTypeface(font);
		todayText.setText(now.day + " " + now.getMonthName() + " "
				+ now.year);

		// Stores the keys firstrun and setbirth and the picked date under sal, mah and rooz.
		final SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		boolean firstRun = prefs.getBoolean("firstrun", true);
		boolean birthSet = prefs.getBoolean("setbirth", false);
		// On the first launch only the flag is cleared and date set to today; the birth label and
		// web view stay as the layout defines them.
		if (firstRun) {
			date = DateConverter.toPersianDate(new GregorianDate());
			prefs.edit().putBoolean("firstrun", false).commit();
		} else {
			if (birthSet) {
				// These defaults apply only if setbirth is true while a key is missing. The month
				// is stored 1-based, as in the month field.
				int year = prefs.getInt("sal", 1371);
				int month = prefs.getInt("mah", 12);
				int day = prefs.getInt("rooz", 11);
				date = new PersianDate(year, month, day);
				birthText.setText(date.day + "/" + date.getMonthName()
						+ "/" + date.year);
				getfal(date);
			} else {
				date = DateConverter.toPersianDate(new GregorianDate());
				birthText.setText(date.day + "/" + date.getMonthName()
						+ "/" + date.year);
				getfal(date);
			}
		}

		// ----------------- date Picker

		Button pickButton = (Button) findViewById(R.id.button1);
		pickButton.setTypeface(font);
		pickButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing date makes the dialog open on the last saved or default date.
				DatePickerDialog picker = new DatePickerDialog(MainActivity.this,
						date, new DatePickerDialog.DatePickerListener() {
							public void OnDoneButton(Dialog dialog,
									PersianDate picked) {
								dialog.dismiss();
								date = picked;
								// Each value is committed on its own; on a later launch onCreate
								// reads these keys back once setbirth is true.
								prefs.edit().putInt("rooz",
										picked.day).commit();
								prefs.edit().putInt("mah", picked.month)
										.commit();
								prefs.edit().putInt("sal", picked.year)
										.commit();
								prefs.edit().putBoolean("setbirth", true)
										.commit();
								birthText.setText(date.day + "/"
										+ date.getMonthName() + "/"
										+ date.year);
								getfal(picked);
							}

							public void OnCancelButton(Dialog dialog) {
								dialog.dismiss();
							}
						});
				picker.show();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// menu.add with only a title gives the item id 0, which onOptionsItemSelected checks for.
		menu.add("درباره نرم افزار").setIcon(
				android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == 0) {
			AlertDialog aboutDialog = new AlertDialog.Builder(this).create();
			aboutDialog.setTitle("درباره نرم افزار");
			aboutDialog.setIcon(android.R.drawable.ic_menu_info_details);
			aboutDialog.setMessage("نویسنده نمونه\n\n www.author-site.example");
			aboutDialog.show();
			Typeface font = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
			// The dialog's views exist only after show(), so these lookups and fonts come after
			// it; the title id is found by name in the android package.
			int titleId = getResources().getIdentifier("alertTitle", "id",
					"android");
			TextView messageView = (TextView) aboutDialog.findViewById(android.R.id.message);
			TextView titleView = (TextView) aboutDialog.findViewById(titleId);
			titleView.setTypeface(font);
			messageView.setTypeface(font);
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void getfal(PersianDate birthday) {
		WebView webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		orgfal fal = new orgfal(birthday);
		htmltools page = new htmltools(fal.showorg(), this);
		String html = page.gethtml();

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("در حال محاسبه ...");
		progressDialog.setCancelable(false);
		Typeface font = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
		progressDialog.show();
		TextView messageView = (TextView) progressDialog.findViewById(android.R.id.message);
		messageView.setTypeface(font);

		webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollContainer(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// onPageFinished makes the view visible and is the only place that dismisses the progress
		// dialog.
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.setVisibility(View.VISIBLE);
				progressDialog.dismiss();
			}
		});
		// With the asset folder as base URL, relative references in the page resolve to files in
		// the app's assets.
		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html",
				"UTF-8", null);
	}

}
