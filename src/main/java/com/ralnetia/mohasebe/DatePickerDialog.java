/*
 * Shows three wheels for a Persian year, month and day, starting at the given initial date, and
 * reports the choice through a DatePickerListener. The constructor builds the layout and the three
 * wheels, then wires year and month changes to updateDays. updateDays rebuilds the day wheel for
 * the chosen month and year, clamps the selected day and returns the date the wheels show. The
 * save button calls updateDays again to get the date it hands to the listener. The two inner
 * adapters draw wheel rows and colour the row whose index matches the highlighted index they were
 * given.
 */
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
	 * Each callback receives the dialog itself, so the caller decides when to dismiss it;
	 * OnDoneButton gets the date as recomputed from the wheels at the moment of the press.
	 */
	public static interface DatePickerListener {
		void OnDoneButton(Dialog dialog, PersianDate date);

		void OnCancelButton(Dialog dialog);
	}

	private Context context;
	/**
	 * Must not be null: the constructor reads its year, month and day, and every updateDays call
	 * reads its day to pick the highlighted day row.
	 */
	private PersianDate initialDate = null;

	public DatePickerDialog(Context context, PersianDate initialDate,
			final DatePickerListener listener) {
		super(context);
		this.initialDate = initialDate;
		this.context = context;

		final LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		final LinearLayout wheelsLayout = new LinearLayout(context);
		final LinearLayout buttonsLayout = new LinearLayout(context);

		Button saveButton = new Button(context);
		Button cancelButton = new Button(context);
		saveButton.setText("ذخیره");
		cancelButton.setText("بی خیال");

		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"naskh.ttf");
		cancelButton.setBackgroundColor(Color.parseColor("#F8A520"));
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setTypeface(font);
		saveButton.setBackgroundColor(Color.parseColor("#06A711"));
		saveButton.setTextColor(Color.WHITE);
		saveButton.setTypeface(font);

		final WheelView monthWheel = new WheelView(context);
		final WheelView yearWheel = new WheelView(context);
		final WheelView dayWheel = new WheelView(context);

		// The month and day wheels wrap around from last to first, while the year wheel stops at
		// its ends.
		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);

		// With wrap-content widths, the weights 1, 0.8 and 1.2 share the row's spare width among
		// the year, month and day wheels, in the order they are added.
		LayoutParams yearParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1f);
		wheelsLayout.addView(yearWheel, yearParams);
		// Android rejects window features once content is set, so this call has to come before
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutParams monthParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0.8f);
		wheelsLayout.addView(monthWheel, monthParams);
		LayoutParams dayParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.2f);
		wheelsLayout.addView(dayWheel, dayParams);

		buttonsLayout.addView(saveButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1f));
		buttonsLayout.addView(cancelButton, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));

		buttonsLayout.setPadding(5, 5, 5, 5);
		mainLayout.addView(wheelsLayout);
		mainLayout.addView(buttonsLayout);

		setContentView(mainLayout);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Changing the year or the month rebuilds the day wheel so its length fits the new month;
		// the day wheel itself has no listener.
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel) {
				updateDays(yearWheel, monthWheel, dayWheel);
			}
		};

		// month
		int curMonth = initialDate.month;
		String[] months = { "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
				"شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند" };
		// The wheel index is the month minus one, so month 12 becomes index 11, which is also the
		// highlighted row.
		monthWheel.setViewAdapter(new DateArrayAdapter(context, months, curMonth - 1));
		monthWheel.setCurrentItem(curMonth-1);
		monthWheel.addChangingListener(wheelListener);
		// year
		int curYear = initialDate.year;
		PersianDate todayDate = DateConverter.toPersianDate(new GregorianDate());
		int thisYear = todayDate.year;
		// Lists 1300 through the current Persian year; the index is the year minus 1300, so 1371
		// becomes index 71.
		yearWheel.setViewAdapter(new DateNumericAdapter(context, 1300, thisYear, curYear - 1300));

		yearWheel.setCurrentItem(curYear-1300);
		yearWheel.addChangingListener(wheelListener);
		// day
		updateDays(yearWheel, monthWheel, dayWheel);
		// Set after updateDays has built the day adapter, so the index refers to the day list of
		// the initial month.
		dayWheel.setCurrentItem(initialDate.day - 1);

		// event --------------

		saveButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going through updateDays applies the same clamping, so the day handed to the
				// listener never exceeds the length of the chosen month.
				PersianDate picked = updateDays(yearWheel, monthWheel, dayWheel);
				listener.OnDoneButton(DatePickerDialog.this, picked);
			}
		});

		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.OnCancelButton(DatePickerDialog.this);
			}
		});
	}

	/**
	 * Rebuilds the day wheel for the selected year and month, moves the day selection inside the
	 * new range, and returns a PersianDate built from the three wheel positions, with year 1300
	 * plus the index, month the index plus one and the clamped day.
	 */
	PersianDate updateDays(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
		// Today's date serves only as a PersianDate holding the selected year, so that the leap
		// test below applies to that year.
		PersianDate date = DateConverter.toPersianDate(new GregorianDate());
		date.setYear(yearWheel.getCurrentItem() + 1300);
		
		// Indexed by the month wheel's zero-based item: six months of 31 days, five of 30, and a
		// last month of 29 days, or 30 in a leap year.
		int[] daysInMonth = { 31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29 };
		if (date.isLeapYear())
			daysInMonth[11] = 30;
		int maxDays = daysInMonth[monthWheel.getCurrentItem()];

		dayWheel.setViewAdapter(new DateNumericAdapter(context, 1, maxDays,
				initialDate.day - 1));
		// Example: day 31 is selected and the month moves to index 6, which has 30 days, so
		// min(30, 31) gives 30 and the wheel moves to index 29.
		int curDay = Math.min(maxDays, dayWheel.getCurrentItem() + 1);
		dayWheel.setCurrentItem(curDay - 1, true);
		return new PersianDate(yearWheel.getCurrentItem() + 1300,
				monthWheel.getCurrentItem() + 1, curDay);
	}
	
	
	// Adapter for numeric wheels
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentIndex;
		// Index of item to be highlighted
		int selectedIndex;

		/**
		 * selected is the index of the row drawn in blue, not its value; for the day wheel, index
		 * 0 is day 1.
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int selected) {
			super(context, minValue, maxValue);
			selectedIndex = selected;
			setTextSize(20);
		}

		/**
		 * Loads the font from the assets each time a row is configured; context here is the
		 * dialog's field, not the constructor argument.
		 */
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentIndex == selectedIndex) {
				view.setTextColor(0xFF0000F0);
			}
			Typeface font = Typeface.createFromAsset(context.getAssets(),
					"BYekan.ttf");
			view.setTypeface(font);
		}

		/**
		 * Stores the index before delegating, so configureTextView, if it runs during this call,
		 * compares the row being built with selectedIndex.
		 */
		@Override
		public View getView(int index, View cachedView, ViewGroup parent) {
			currentIndex = index;
			return super.getView(index, cachedView, parent);
		}
	}
	

	// Adapter for string based wheel. Highlights the current value.
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentIndex;
		// Index of item to be highlighted
		int selectedIndex;

		/**
		 * Highlights rows the same way as the numeric adapter, but over a fixed string array; here
		 * it holds the twelve month names.
		 */
		public DateArrayAdapter(Context context, String[] items, int selected) {
			super(context, items);
			selectedIndex = selected;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentIndex == selectedIndex) {
				view.setTextColor(0xFF0000F0);
			}
			Typeface font = Typeface.createFromAsset(context.getAssets(),
					"BYekan.ttf");
			view.setTypeface(font);
		}

		@Override
		public View getView(int index, View cachedView, ViewGroup parent) {
			currentIndex = index;
			return super.getView(index, cachedView, parent);
		}
	}
}
