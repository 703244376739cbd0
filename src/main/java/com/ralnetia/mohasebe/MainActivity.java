package com.ralnetia.mohasebe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

/**
 * Shows today's date and lets the user pick a birth date. The date is stored in preferences and
 * the matching result page is rendered in a WebView.
 */
public class MainActivity extends Activity {
	PersianDate date = null;
	PersianDate now = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_birthday);
		Typeface font = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
		now = DateConverter.toPersianDate(new GregorianDate());
		TextView t1 = (TextView) findViewById(R.id.textView1);
		TextView t2 = (TextView) findViewById(R.id.textView2);
		final TextView t3 = (TextView) findViewById(R.id.textView3);
		TextView t4 = (TextView) findViewById(R.id.textView4);
		TextView t5 = (TextView) findViewById(R.id.textView5);
		t1.setTypeface(font);
		t2.setTypeface(font);
		t3.setTypeface(font);
		t4.setTypeface(font);
		t5.setTypeface(font);
		t5.setText(now.day + " " + now.getMonthName() + " "
				+ now.year);

		final SharedPreferences setting = getSharedPreferences("MyPrefs", 0);
		boolean firstrun = setting.getBoolean("firstrun", true);
		boolean setbirth = setting.getBoolean("setbirth", false);
		// On the very first launch only the flag is cleared and the picker starts at today. No
		// result is rendered until a date is chosen.
		if (firstrun) {
			date = DateConverter.toPersianDate(new GregorianDate());
			setting.edit().putBoolean("firstrun", false).commit();
		} else {
			if (setbirth) {
				// These defaults apply only if setbirth is true while a key is missing. The month
				// is stored 1-based, as in the month field.
				int yy = setting.getInt("sal", 1371);
				int mm = setting.getInt("mah", 12);
				int dd = setting.getInt("rooz", 11);
				date = new PersianDate(yy, mm, dd);
				t3.setText(date.day + "/" + date.getMonthName()
						+ "/" + date.year);
				getfal(date);
			} else {
				date = DateConverter.toPersianDate(new GregorianDate());
				t3.setText(date.day + "/" + date.getMonthName()
						+ "/" + date.year);
				getfal(date);
			}
		}

		// ----------------- date Picker

		Button btn = (Button) findViewById(R.id.button1);
		btn.setTypeface(font);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DatePickerDialog dp = new DatePickerDialog(MainActivity.this,
						date, new DatePickerDialog.DatePickerListener() {
							public void OnDoneButton(Dialog datedialog,
									PersianDate c) {
								datedialog.dismiss();
								// All three date values are saved before setbirth is set. A later
								// launch that sees setbirth true therefore finds a complete date.
								date = c;
								setting.edit().putInt("rooz",
										c.day).commit();
								setting.edit().putInt("mah", c.month)
										.commit();
								setting.edit().putInt("sal", c.year)
										.commit();
								setting.edit().putBoolean("setbirth", true)
										.commit();
								t3.setText(date.day + "/"
										+ date.getMonthName() + "/"
										+ date.year);
								getfal(c);
							}

							public void OnCancelButton(Dialog datedialog) {
								datedialog.dismiss();
							}
						});
				dp.show();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("درباره نرم افزار").setIcon(
				android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// menu.add(title) gives the item id 0, so this matches the single item added above.
		if (itemId == 0) {
			AlertDialog ad = new AlertDialog.Builder(this).create();
			ad.setTitle("درباره نرم افزار");
			ad.setIcon(android.R.drawable.ic_menu_info_details);
			ad.setMessage("نویسنده نمونه\n\n www.author-site.example");
			ad.show();
			Typeface font = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
			// The framework's title view has no public id, so it is looked up by resource name.
			// Both views are looked up after show(), because the dialog builds its content only
			// when shown.
			int dividerId = getResources().getIdentifier("alertTitle", "id",
					"android");
			TextView tv2 = (TextView) ad.findViewById(android.R.id.message);
			TextView tv1 = (TextView) ad.findViewById(dividerId);
			tv1.setTypeface(font);
			tv2.setTypeface(font);
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void getfal(PersianDate birthday) {
		WebView wv = (WebView) findViewById(R.id.webView1);
		WebSettings wvsetting = wv.getSettings();
		wvsetting.setDefaultTextEncodingName("UTF-8");
		orgfal fal = new orgfal(birthday);
		htmltools httolls = new htmltools(fal.showorg(), this);
		String thefal = httolls.gethtml();

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("در حال محاسبه ...");
		// The dialog cannot be cancelled and stays up until the page finishes loading. Each call
		// to getfal creates a new dialog.
		progressDialog.setCancelable(false);
		Typeface font = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
		progressDialog.show();
		TextView tv1 = (TextView) progressDialog.findViewById(android.R.id.message);
		tv1.setTypeface(font);

		wvsetting.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		wvsetting.setJavaScriptEnabled(true);
		wv.setScrollContainer(false);
		wv.setVerticalScrollBarEnabled(false);
		wv.setHorizontalScrollBarEnabled(false);
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.setVisibility(View.VISIBLE);
				progressDialog.dismiss();
			}
		});
		// The asset base URL lets relative references in the header and footer resolve to files in
		// assets.
		wv.loadDataWithBaseURL("file:///android_asset/", thefal, "text/html",
				"UTF-8", null);
	}

}
