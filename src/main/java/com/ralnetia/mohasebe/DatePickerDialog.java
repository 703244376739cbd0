package com.ralnetia.mohasebe;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout.LayoutParams;
import android.widget.TextView;

import com.torroza.date.DateConverter;
import com.torroza.date.GregorianDate;
import com.torroza.date.PersianDate;
import picker.wheel.widget.OnWheelChangedListener;
import picker.wheel.widget.WheelView;
import picker.wheel.widget.adapters.ArrayWheelAdapter;
import picker.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Dialog that picks a Persian year, month and day on three wheels and reports the result through a
 * DatePickerListener. It never dismisses itself; the listener does that.
 */
public class DatePickerDialog extends Dialog {

	
	/**
	 * Callbacks for the two buttons. The dialog is passed in so the listener can dismiss it.
	 */
	public static interface DatePickerListener {
		void OnDoneButton(Dialog datedialog, PersianDate c);

		void OnCancelButton(Dialog datedialog);
	}

	private Context Mcontex;
	private PersianDate thedate = null;

	public DatePickerDialog(Context context, PersianDate calendar,
			final DatePickerListener dtp) {
		super(context);
		thedate = calendar;
		Mcontex = context;

		final LinearLayout lytmain = new LinearLayout(Mcontex);
		lytmain.setOrientation(LinearLayout.VERTICAL);

		final LinearLayout lytdate = new LinearLayout(Mcontex);
		final LinearLayout lytbutton = new LinearLayout(Mcontex);

		Button btnset = new Button(Mcontex);
		Button btncancel = new Button(Mcontex);
		btnset.setText("ذخیره");
		btncancel.setText("بی خیال");

		Typeface font = Typeface.createFromAsset(Mcontex.getAssets(),
				"naskh.ttf");
		btncancel.setBackgroundColor(Color.parseColor("#F8A520"));
		btncancel.setTextColor(Color.WHITE);
		btncancel.setTypeface(font);
		btnset.setBackgroundColor(Color.parseColor("#06A711"));
		btnset.setTextColor(Color.WHITE);
		btnset.setTypeface(font);

		final WheelView month = new WheelView(Mcontex);
		final WheelView year = new WheelView(Mcontex);
		final WheelView day = new WheelView(Mcontex);

		// Month and day wrap around. Year does not, so it stays between 1300 and the current year.
		month.setCyclic(true);
		day.setCyclic(true);

		LayoutParams l1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1f);
		lytdate.addView(year, l1);
		// This must run before setContentView below, because window features cannot be requested
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutParams l3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0.8f);
		lytdate.addView(month, l3);
		LayoutParams l2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.2f);
		lytdate.addView(day, l2);

		lytbutton.addView(btnset, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1f));
		lytbutton.addView(btncancel, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));

		lytbutton.setPadding(5, 5, 5, 5);
		lytmain.addView(lytdate);
		lytmain.addView(lytbutton);

		setContentView(lytmain);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel) {
				updateDays(year, month, day);
			}
		};

		// month
		int curMonth = calendar.month;
		String months[] = { "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
				"شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند" };
		// The wheel index is the month number minus one. The entry at curMonth - 1 is drawn
		// highlighted.
		month.setViewAdapter(new DateArrayAdapter(context, months, curMonth - 1));
		month.setCurrentItem(curMonth-1);
		month.addChangingListener(listener);
		// year
		int curYear = calendar.year;
		PersianDate todayDate = DateConverter.toPersianDate(new GregorianDate());
		int Year = todayDate.year;
		// The year wheel runs from 1300 to today's Persian year, so index = year - 1300. For
		// example, 1371 sits at index 71.
		year.setViewAdapter(new DateNumericAdapter(context, 1300, Year, curYear - 1300));

		year.setCurrentItem(curYear-1300);
		year.addChangingListener(listener);
		// day
		updateDays(year, month, day);
		day.setCurrentItem(calendar.day - 1);

		// event --------------

		btnset.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The date is read back from the wheels rather than kept separately, so its day is
				// always valid for the chosen month.
				PersianDate c = updateDays(year, month, day);
				dtp.OnDoneButton(DatePickerDialog.this, c);
			}
		});

		btncancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dtp.OnCancelButton(DatePickerDialog.this);
			}
		});
	}

	/**
	 * Rebuilds the day wheel for the selected year and month, then returns the date the wheels now
	 * show. It runs on every year or month change and when the set button is pressed.
	 */
	PersianDate updateDays(WheelView year, WheelView month, WheelView day) {
		PersianDate date = DateConverter.toPersianDate(new GregorianDate());
		date.setYear(year.getCurrentItem() + 1300);
		
		// Persian month lengths: the first six months have 31 days, the next five 30, and the last
		// 29, or 30 in a leap year.
		int thedays[] = { 31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29 };
		if (date.isLeapYear())
			thedays[11] = 30;
		int maxDays = thedays[month.getCurrentItem()];

		day.setViewAdapter(new DateNumericAdapter(Mcontex, 1, maxDays,
				thedate.day - 1));
		// Clamps the kept day to the new month's length. If day 31 is selected and the month
		// changes to month 7, the day becomes 30.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		return new PersianDate(year.getCurrentItem() + 1300,
				month.getCurrentItem() + 1, curDay);
	}
	
	
	// Adapter for numeric wheels
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			currentValue = current;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			Typeface font = Typeface.createFromAsset(Mcontex.getAssets(),
					"BYekan.ttf");
			view.setTypeface(font);
		}

		@Override
		public View getView(int index, View cachedView, ViewGroup parent) {
			// Records the index being built so that configureTextView can compare it with the
			// highlighted index.
			currentItem = index;
			return super.getView(index, cachedView, parent);
		}
	}
	

	// Adapter for string based wheel. Highlights the current value.
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			currentValue = current;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			Typeface font = Typeface.createFromAsset(Mcontex.getAssets(),
					"BYekan.ttf");
			view.setTypeface(font);
		}

		@Override
		public View getView(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getView(index, cachedView, parent);
		}
	}
}
