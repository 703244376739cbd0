/*
 * Lets the user pick a Persian-calendar start date and time, enter amounts of years, months,
 * weeks, days, hours, minutes and seconds, each with its own plus/minus toggle, and shows the date
 * that results from shifting the start by those amounts. The start point lives in the fields date,
 * selectedHour and selectedMinute. The date dialog and the time picker write these fields, and the
 * calculate button clones date and adds each non-zero amount in turn. Sign toggles are kept in
 * expandedStates, indexed by DateUnit value minus one, and the same index selects the animated
 * plus/minus icons. onCreate builds these collections and the initial date that onCreateView
 * relies on; the result text can then be shared or copied, and the action bar's save button runs
 * the same calculation.
 */
package com.torroza.mohasebe;

import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.torroza.date.PersianCalendar;
import com.torroza.date.PersianDate;
import com.torroza.utils.FontManager;
import com.torroza.utils.MyEditText;
import com.torroza.utils.MyTextView;
import com.torroza.utils.ScrollViewWithMaxHeight;
import com.torroza.utils.ThousandsSeparatorWatcher;
import com.torroza.utils.ToastHelper;
import com.torroza.utils.VibratorHelper;
import com.torroza.utils.ViewAnimator;

import help.showcase.widget.ShapeType;
import help.showcase.widget.ShowcaseContentListener;
import help.showcase.widget.ShowcaseView;
import picker.wheel.widget.OnWheelChangedListener;
import picker.wheel.widget.WheelView;
import picker.wheel.widget.adapters.ArrayWheelAdapter;
import picker.wheel.widget.adapters.NumericWheelAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class PeymayeshFragment extends Fragment {

	/**
	 * Cached from FontManager in onCreate and applied to wheel items and dialog buttons.
	 */
	private Typeface typeface;

	/**
	 * Supplies fontSize, used as the wheel text size and as the sp text size of every button set
	 * up here.
	 */
	private FontManager textSettings;

	/**
	 * Sign flag per unit at index unit - 1: true means the amount is added ("+"), false means it
	 * is subtracted ("-"). Every entry starts true in onCreate.
	 */
	private SparseBooleanArray expandedStates;
	/**
	 * Icons share the index of expandedStates: an entry here is played when a toggle goes from
	 * plus to minus, and the matching entry in collapseDrawables when it goes back.
	 */
	private List<AnimatedVectorDrawableCompat> expandDrawables;
	private List<AnimatedVectorDrawableCompat> collapseDrawables;
	/**
	 * Image view found inside the action bar's custom view; stays null when there is no action bar
	 * or no custom view.
	 */
	private ImageView saveButton;
	/**
	 * Carries the delayed dialog openings and the intro hint, so that onPause can drop all of them
	 * in a single call.
	 */
	private Handler handler = new Handler();

	public static PeymayeshFragment newInstance() {
		return new PeymayeshFragment(); 
	}

	/**
	 * Numeric wheel adapter that draws the item at index selectedValue in yellow and every other
	 * item in white, using the shared typeface and font size.
	 */
	private final class NumberWheelAdapter extends NumericWheelAdapter {

		/**
		 * An item index, not a value: the year wheel passes 200 (its middle, baseYear), and the
		 * day wheel passes the start date's day of month minus one.
		 */
		final int selectedValue;

		/**
		 * Index of the item currently being drawn; written by getView just before the base class
		 * builds the item's view.
		 */
		int currentIndex;

		public NumberWheelAdapter(final Context context, final int minValue, final int maxValue,
				final int selectedValue) {
			super(context, minValue, maxValue);
			this.selectedValue = selectedValue;
			// The wheel text size follows the app-wide font setting rather than the adapter's own
			// default.
			this.textSize = textSettings.fontSize;
		}

		@Override
		protected void configureTextView(final TextView view) {
			super.configureTextView(view);
			// Padding values are raw pixels, so they do not scale with screen density.
			view.setPadding(20, 20, 22, 20);
			view.setTypeface(typeface);
			if (currentIndex == selectedValue) {
				view.setTextColor(Color.YELLOW);
			} else {
				view.setTextColor(Color.WHITE);
			}
		}

		@Override
		public View getView(final int index, final View cachedView, final ViewGroup parent) {
			// configureTextView compares against currentIndex, so the index of the item being
			// drawn is recorded before delegating.
			currentIndex = index;
			return super.getView(index, cachedView, parent);
		}

	}

	/**
	 * String-based twin of NumberWheelAdapter for month names; selectedValue is the zero-based
	 * month of the start date.
	 */
	private final class MonthAdapter extends ArrayWheelAdapter<String> {

		final int selectedValue;

		int currentIndex;

		public MonthAdapter(final Context context, final String[] months, final int selectedValue) {
			super(context, months);
			this.selectedValue = selectedValue;
			this.textSize = textSettings.fontSize;
		}

		@Override
		protected void configureTextView(final TextView view) {
			super.configureTextView(view);
			view.setPadding(20, 20, 22, 20);
			view.setTypeface(typeface);
			if (currentIndex == selectedValue) {
				view.setTextColor(Color.YELLOW);
			} else {
				view.setTextColor(Color.WHITE);
			}
		}

		@Override
		public View getView(final int index, final View cachedView, final ViewGroup parent) {
			// Record the index before delegating, for the same reason as in NumberWheelAdapter.
			currentIndex = index;
			return super.getView(index, cachedView, parent);
		}

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textSettings = FontManager.getInstance(getActivity());
		typeface = textSettings.getTypeface();
		// Capacity equals the unit count, which is 7.
		expandedStates = new SparseBooleanArray(DateUnit.getUnits().length);
		expandDrawables = new ArrayList<>();
		collapseDrawables = new ArrayList<>();
		// Units run 1..7 with no gaps, so unit - 1 always equals the list's current size and
		// add(index, ...) appends in order; a gap in the values would make add throw
		// IndexOutOfBoundsException.
		for (final int unit : DateUnit.getUnits()) {
			expandedStates.put(unit - 1, true);
			expandDrawables.add(unit - 1,
					AnimatedVectorDrawableCompat.create(getActivity(), R.drawable.avd_pathmorph_plusminus_plus_to_minus));
			collapseDrawables.add(unit - 1,
					AnimatedVectorDrawableCompat.create(getActivity(), R.drawable.avd_pathmorph_plusminus_minus_to_plus));
		}
		// The start point defaults to now, with seconds zeroed so the displayed start time ends in
		// :00.
		date = new PersianCalendar();
		date.set(Calendar.SECOND, 0);
		// Copies of the time are kept apart from date, because picking a new date replaces date
		// and these values restore the time onto it.
		selectedHour = date.get(Calendar.HOUR_OF_DAY);
		selectedMinute = date.get(Calendar.MINUTE);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.peymayesh, container, false);
		// The cast assumes the host activity is an AppCompatActivity.
		actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null){
		final View actionBarView = actionBar.getCustomView();
		if (actionBarView != null){
		saveButton = (ImageView) actionBarView.findViewById(R.id.save);
		}}
		
		final LinearLayout peymayeshLayout = (LinearLayout) rootView.findViewById(R.id.peymayesh);

		final LinearLayout startDateLayout = (LinearLayout) rootView.findViewById(R.id.startDate);
		final LinearLayout startTimeLayout = (LinearLayout) rootView.findViewById(R.id.startTime);
		dateText = (MyTextView) rootView.findViewById(R.id.date);
		hourText = (MyTextView) rootView.findViewById(R.id.hour);
		minuteText = (MyTextView) rootView.findViewById(R.id.minute);
		// %02d with Locale.US pads to two ASCII digits, for example 7 becomes "07".
		hourText.setText(String.format(Locale.US, "%02d", selectedHour));
		minuteText.setText(String.format(Locale.US, "%02d", selectedMinute));

		// Shown as year/month/day with the zero-based MONTH shifted by one (MONTH 0 shows as 1);
		// no zero padding is applied here.
		dateText.setText(new StringBuilder().append(date.get(Calendar.YEAR)).append("/")
				.append(date.get(Calendar.MONTH) + 1).append("/").append(date.get(Calendar.DAY_OF_MONTH)));
		startDateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// All delayed work is posted through handler so that onPause() can cancel it with
				// removeCallbacksAndMessages.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// A fresh dialog is built from the shared my_dialog layout on each click,
						// with its message row hidden and its body filled with wheels.
						final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_MyDialog);
						View dialogView = View.inflate(getActivity(),R.layout.my_dialog, null);
						dialogBuilder.setView(dialogView);
						final AlertDialog dialog = dialogBuilder.create();
						
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						((MyTextView)dialogView.findViewById(R.id.message)).setVisibility(View.GONE);
						((MyTextView)dialogView.findViewById(R.id.title)).setText("انتخاب تاریخ");

						final LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.mainview);
						// Three wheels are built; month and day wrap around when scrolled past
						// their ends, while the year wheel does not.
						final WheelView yearWheel = new WheelView(getActivity());
						final WheelView monthWheel = new WheelView(getActivity());
						final WheelView dayWheel = new WheelView(getActivity());
						monthWheel.setCyclic(true);
						dayWheel.setCyclic(true);

						// Layout weights 1, 0.9 and 1.1 split the row width among year, month and
						// day.
						linearLayout.addView(yearWheel, new TableLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
						linearLayout.addView(monthWheel, new TableLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.9f));
						linearLayout.addView(dayWheel, new TableLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.1f));

						// A change on the year or month wheel rebuilds the day wheel so its length
						// fits the month. The listener is attached only to those two wheels, so
						// the flag it passes is true in both cases.
						final OnWheelChangedListener listener = new OnWheelChangedListener() {

							@Override
							public void onChanged(final WheelView wheel) {
								updateDayWheel(yearWheel, monthWheel, dayWheel,
										wheel.equals(yearWheel)
												|| wheel.equals(monthWheel));
							}
						};

						final int selectedMonth = date.get(Calendar.MONTH);
						// Fixed when the dialog opens. Wheel index i stands for year baseYear -
						// 200 + i; for example, with baseYear 1402, index 0 is 1202, index 200 is
						// 1402 and index 400 is 1602.
						baseYear = date.get(Calendar.YEAR);

						monthWheel.setViewAdapter(new MonthAdapter(getActivity(), new String[] {
								"\u0641\u0631\u0648\u0631\u062f\u064a\u0646", "\u0627\u0631\u062f\u064a\u0628\u0647\u0634\u062a",
								"\u062e\u0631\u062f\u0627\u062f", "\u062a\u064a\u0631", "\u0645\u0631\u062f\u0627\u062f",
								"\u0634\u0647\u0631\u064a\u0648\u0631", "\u0645\u0647\u0631", "\u0622\u0628\u0627\u0646",
								"\u0622\u0630\u0631", "\u062f\u06cc", "\u0628\u0647\u0645\u0646", "\u0627\u0633\u0641\u0646\u062f" },
								selectedMonth));
						// Wheel indices are zero-based, matching Calendar.MONTH directly.
						monthWheel.setCurrentItem(selectedMonth);
						monthWheel.addChangingListener(listener);

						// The range spans 401 years centred on baseYear, and index 200 is
						// highlighted and selected.
						yearWheel.setViewAdapter(new NumberWheelAdapter(getActivity(), baseYear - 200, baseYear
								+ 200, 200));
						yearWheel.setCurrentItem(200);
						yearWheel.addChangingListener(listener);

						// The day adapter must exist before its item is set. Passing true applies
						// the leap-year check for the start year.
						updateDayWheel(yearWheel, monthWheel, dayWheel, true);
						// Day index is day of month minus one.
						dayWheel.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
						final Button okButton = (Button) dialogView.findViewById(R.id.ok);
						okButton.setText("انتخاب");
						okButton.setTypeface(typeface);
						okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
						
						
						// Screen size in pixels supplies the distances the dialog parts slide in
						// from.
						Resources resources = getActivity().getResources();
						DisplayMetrics metrics = resources.getDisplayMetrics();
						final int screenWidth=metrics.widthPixels;
						final int screenHeight=metrics.heightPixels;

						final LinearLayout topLayout = (LinearLayout) dialogView.findViewById(R.id.LinearLayout1);
						final ScrollViewWithMaxHeight dialogScroll = (ScrollViewWithMaxHeight) dialogView.findViewById(R.id.dialogScroll);

						final View hr = dialogView.findViewById(R.id.hr);
						final LinearLayout bottomLayout = (LinearLayout) dialogView.findViewById(R.id.LinearLayout2);
						final Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
						
						okButton.setOnClickListener(new View.OnClickListener() {

							
							@Override
							public void onClick(final View v) {
								// Turn wheel indices back into calendar values: day and month are
								// shifted by one, and year uses the baseYear offset from the wheel
								// setup.
								int day = dayWheel.getCurrentItem() + 1;
								int month = monthWheel.getCurrentItem() + 1;
								int year = yearWheel.getCurrentItem() + baseYear - 200;
								// PersianCalendar takes a zero-based month, hence month - 1.
								date = new PersianCalendar(year, month - 1, day);
								// Same year/month/day text format as the initial label, using the
								// one-based month.
								dateText.setText(new StringBuilder().append(year).append("/").append(month).append("/").append(day));

								// The constructor receives only year, month and day, so the chosen
								// hour and minute are written back to keep date in step with
								// hourText and minuteText.
								date.set(Calendar.HOUR_OF_DAY, selectedHour);
								date.set(Calendar.MINUTE, selectedMinute);
								// Both buttons leave through circularReveal with false and the
								// dialog, mirroring the reveal with true that onShow starts.
								ViewAnimator.circularReveal(dialogView, false, dialog);

							}
						});
						
						cancelButton.setTypeface(typeface);
						cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
						cancelButton.setText(R.string.bikhial);
						cancelButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(final View v) {
								ViewAnimator.circularReveal(dialogView, false, dialog);

							}
						});

						dialog.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								ViewAnimator.circularReveal(dialogView, true, null);
							}
						});
						
						
						// Staggered entry: the offsets use negative or positive screen width or
						// height, and the last argument grows from 350 to 900 so the parts arrive
						// one after another.
						ViewAnimator.slideIn(topLayout, false, screenWidth * -1, 350);
						ViewAnimator.slideIn(dialogScroll, true, screenHeight, 550);
						ViewAnimator.slideIn(hr, false, screenWidth, 750);
						ViewAnimator.slideIn(bottomLayout, false, screenWidth, 750);
						ViewAnimator.slideIn(okButton, true, screenHeight, 850);
						ViewAnimator.slideIn(cancelButton, true, screenHeight, 900);
						
						dialog.show();

					}
				}, 80);

			}
		});

		startTimeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						// 24-hour picker, seeded with the last chosen time rather than the current
						// clock.
						final TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
								new TimePickerDialog.OnTimeSetListener() {

									@Override
									public void onTimeSet(final TimePicker view, final int hourOfDay,
											final int minuteOfHour) {
										// Updates the kept copies, the labels and date together,
										// so the next calculation uses the new time without
										// reopening the date dialog.
										selectedHour = hourOfDay;
										selectedMinute = minuteOfHour;
										hourText.setText(String
												.format(Locale.US, "%02d", hourOfDay));
										minuteText.setText(String.format(Locale.US, "%02d",
												minuteOfHour));
										date.set(Calendar.HOUR_OF_DAY, selectedHour);
										date.set(Calendar.MINUTE, selectedMinute);
									}

								}, selectedHour, selectedMinute, true);

						timePickerDialog.show();

					}
				}, 80);

			}
		});
		final AppCompatImageView yearButton = (AppCompatImageView) rootView.findViewById(R.id.year_button);
		final MyEditText yearNumber = (MyEditText) rootView.findViewById(R.id.year_number);
		// The calculation reads each amount from the field's tag as a Number, not from its text.
		// Starting the tag at Integer 0 makes an untouched field count as zero and be skipped.
		yearNumber.setTag(Integer.valueOf(0));
		// Each amount field gets its own ThousandsSeparatorWatcher bound to that field.
		yearNumber.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), yearNumber));

		final AppCompatImageView monthButton = (AppCompatImageView) rootView.findViewById(R.id.month_button);
		final MyEditText monthNumber = (MyEditText) rootView.findViewById(R.id.month_number);
		monthNumber.setTag(Integer.valueOf(0));
		monthNumber.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), monthNumber));

		final AppCompatImageView weekButton = (AppCompatImageView) rootView.findViewById(R.id.week_button);
		final MyEditText weekNumber = (MyEditText) rootView.findViewById(R.id.week_number);

		weekNumber.setTag(Integer.valueOf(0));
		weekNumber.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), weekNumber));

		final AppCompatImageView dayButton = (AppCompatImageView) rootView.findViewById(R.id.day_button);
		final MyEditText dayNumber = (MyEditText) rootView.findViewById(R.id.day_number);
		dayNumber.setTag(Integer.valueOf(0));
		dayNumber.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), dayNumber));

		final AppCompatImageView hourButton = (AppCompatImageView) rootView.findViewById(R.id.hour_button);
		final MyEditText hourNumber = (MyEditText) rootView.findViewById(R.id.hour_number);
		hourNumber.setTag(Integer.valueOf(0));
		hourNumber.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), hourNumber));

		final AppCompatImageView minuteButton = (AppCompatImageView) rootView.findViewById(R.id.minute_button);
		final MyEditText minuteNumber = (MyEditText) rootView.findViewById(R.id.minute_number);
		minuteNumber.setTag(Integer.valueOf(0));
		minuteNumber.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), minuteNumber));

		final AppCompatImageView secondButton = (AppCompatImageView) rootView.findViewById(R.id.second_button);
		final MyEditText secondNumber = (MyEditText) rootView.findViewById(R.id.second_number);
		secondNumber.setTag(Integer.valueOf(0));
		secondNumber.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), secondNumber));
		// Each unit's button flips that unit's sign flag and plays the matching plus/minus morph.
		// All seven listeners differ only in the unit constant and the button.
		yearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The flag is currently plus, so play the plus-to-minus morph and switch the flag
				// to minus.
				if (expandedStates.get(DateUnit.YEAR - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.YEAR - 1);
					yearButton.setImageDrawable(drawable);

					expandedStates.put(DateUnit.YEAR - 1, false);
					if (drawable != null) drawable.start();
				} else {
					// The flag is currently minus, so play the minus-to-plus morph and restore
					// plus.
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.YEAR - 1);
					yearButton.setImageDrawable(drawable);

					expandedStates.put(DateUnit.YEAR - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		// Same toggle as the year button, for months.
		monthButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (expandedStates.get(DateUnit.MONTH - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.MONTH - 1);
					monthButton.setImageDrawable(drawable);
					expandedStates.put(DateUnit.MONTH - 1, false);
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.MONTH - 1);
					monthButton.setImageDrawable(drawable);
					expandedStates.put(DateUnit.MONTH - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		// Same toggle, for weeks.
		weekButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				if (expandedStates.get(DateUnit.WEEK - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.WEEK - 1);
					weekButton.setImageDrawable(drawable);

					expandedStates.put(DateUnit.WEEK - 1, false);
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.WEEK - 1);
					weekButton.setImageDrawable(drawable);

					expandedStates.put(DateUnit.WEEK - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		// Same toggle, for days.
		dayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				if (expandedStates.get(DateUnit.DAY - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.DAY - 1);
					dayButton.setImageDrawable(drawable);

					expandedStates.put(DateUnit.DAY - 1, false);
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.DAY - 1);
					dayButton.setImageDrawable(drawable);

					expandedStates.put(DateUnit.DAY - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		// Same toggle, for hours.
		hourButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				if (expandedStates.get(DateUnit.HOUR - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.HOUR - 1);
					hourButton.setImageDrawable(drawable);

					expandedStates.put(DateUnit.HOUR - 1, false);
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.HOUR - 1);
					hourButton.setImageDrawable(drawable);

					expandedStates.put(DateUnit.HOUR - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		// Same toggle, for minutes.
		minuteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				if (expandedStates.get(DateUnit.MINUTE - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.MINUTE - 1);
					minuteButton.setImageDrawable(drawable);

					expandedStates.put(DateUnit.MINUTE - 1, false);
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.MINUTE - 1);
					minuteButton.setImageDrawable(drawable);

					expandedStates.put(DateUnit.MINUTE - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		// Same toggle, for seconds.
		secondButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (expandedStates.get(DateUnit.SECOND - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.SECOND - 1);
					secondButton.setImageDrawable(drawable);

					expandedStates.put(DateUnit.SECOND - 1, false);
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.SECOND - 1);
					secondButton.setImageDrawable(drawable);

					expandedStates.put(DateUnit.SECOND - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		final MyTextView resultText = (MyTextView) rootView.findViewById(R.id.myTextView1);
		final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.ScrollView1);
		// Groups digits in threes, for example 12345 becomes "12,345"; the fractional part shows
		// up to three digits and is dropped when it is zero.
		final DecimalFormat formatter = new DecimalFormat("#,###.###");
		formatter.setGroupingSize(3);
		final Button calcButton = (Button) rootView.findViewById(R.id.calc);
		calcButton.setTypeface(typeface);
		calcButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
		// fade slowly from 0 to 1.
		fadeIn(peymayeshLayout);
		// The result stays hidden until the first calculation that has an amount; fadeIn later
		// makes it visible.
		resultText.setVisibility(View.GONE);
		calcButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Offsets are applied to a copy, so date remains the start point for later
				// presses.
				final PersianCalendar resultDate = (PersianCalendar) date.clone();
				final StringBuilder resultBuilder = new StringBuilder();
				// The first line describes the start: weekday name, day, month name (getMonthName
				// takes a one-based month), year, and HH:mm:ss.
				resultBuilder.append(
						PersianCalendar.getWeekdayName(date.get(Calendar.DAY_OF_WEEK))).append(" ")
						.append(date.get(Calendar.DAY_OF_MONTH)).append(" ")
						.append(PersianCalendar.getMonthName(date.get(Calendar.MONTH) + 1)).append(" ")
						.append(date.get(Calendar.YEAR)).append(" ساعت ")
						.append(String.format(Locale.US, "%02d", date.get(Calendar.HOUR_OF_DAY))).append(":")
						.append(String.format(Locale.US, "%02d", date.get(Calendar.MINUTE))).append(":")
						.append(String.format(Locale.US, "%02d", date.get(Calendar.SECOND))).append("\n");
				// Becomes true once any unit has a non-zero amount; it decides between showing a
				// result and showing an error.
				boolean hasOffset = false;
				final int years = ((Number) yearNumber.getTag()).intValue();
				if (years != 0) {
					// The sign comes from the toggle. For example, 2 years with the toggle on
					// minus appends "-2" plus the year label and calls add(YEAR, -2).
					final String sign = expandedStates.get(DateUnit.YEAR - 1) ? "+" : "-";
					resultBuilder.append(sign).append(formatter.format(years))
							.append(" سال ");
					resultDate.add(Calendar.YEAR, sign.equals("+") ? years : years * -1);
					hasOffset = true;
				}
				final int months = ((Number) monthNumber.getTag()).intValue();
				if (months != 0) {
					final String sign = expandedStates.get(DateUnit.MONTH - 1) ? "+" : "-";
					resultBuilder.append(sign).append(formatter.format(months))
							.append(" ماه ");
					resultDate.add(Calendar.MONTH, sign.equals("+") ? months : months * -1);
					hasOffset = true;
				}
				final int weeks = ((Number) weekNumber.getTag()).intValue();
				if (weeks != 0) {
					final String sign = expandedStates.get(DateUnit.WEEK - 1) ? "+" : "-";
					resultBuilder.append(sign).append(formatter.format(weeks))
							.append(" هفته ");
					// Weeks are applied as days times 7; for example, 3 weeks on minus becomes
					// add(DAY_OF_MONTH, -21).
					resultDate.add(Calendar.DAY_OF_MONTH, (sign.equals("+") ? weeks : weeks
							* -1) * 7);
					hasOffset = true;
				}
				final int days = ((Number) dayNumber.getTag()).intValue();
				if (days != 0) {
					final String sign = expandedStates.get(DateUnit.DAY - 1) ? "+" : "-";
					resultBuilder.append(sign).append(formatter.format(days))
							.append(" روز ");
					resultDate.add(Calendar.DAY_OF_MONTH, sign.equals("+") ? days : days
							* -1);
					hasOffset = true;
				}
				final int hours = ((Number) hourNumber.getTag()).intValue();
				if (hours != 0) {
					final String sign = expandedStates.get(DateUnit.HOUR - 1) ? "+" : "-";
					resultBuilder.append(sign).append(formatter.format(hours))
							.append(" ساعت ");
					resultDate.add(Calendar.HOUR_OF_DAY, sign.equals("+") ? hours : hours
							* -1);
					hasOffset = true;
				}
				final int minutes = ((Number) minuteNumber.getTag()).intValue();
				if (minutes != 0) {
					final String sign = expandedStates.get(DateUnit.MINUTE - 1) ? "+" : "-";
					resultBuilder.append(sign).append(formatter.format(minutes))
							.append(" دقیقه ");
					resultDate.add(Calendar.MINUTE, sign.equals("+") ? minutes : minutes
							* -1);
					hasOffset = true;
				}
				final int seconds = ((Number) secondNumber.getTag()).intValue();
				if (seconds != 0) {
					final String sign = expandedStates.get(DateUnit.SECOND - 1) ? "+" : "-";
					resultBuilder.append(sign).append(formatter.format(seconds))
							.append(" ثانیه ");
					resultDate.add(Calendar.SECOND, sign.equals("+") ? seconds : seconds
							* -1);
					hasOffset = true;
				}
				// Offsets were added in the fixed order years, months, weeks, days, hours,
				// minutes, seconds, each to the running result, so an earlier unit can move where
				// a later one lands.
				if (hasOffset) {

					// The second part gives the shifted date in the same format as the start line,
					// after a separator line.
					resultBuilder.append("\n"+"مصادف است با : "+"\n").append(
							PersianCalendar.getWeekdayName(resultDate.get(Calendar.DAY_OF_WEEK)))
							.append(" ").append(resultDate.get(Calendar.DAY_OF_MONTH)).append(" ")
							.append(PersianCalendar.getMonthName(resultDate.get(Calendar.MONTH) + 1))
							.append(" ").append(resultDate.get(Calendar.YEAR))
							.append(" ساعت ")
							.append(String.format(Locale.US, "%02d", resultDate.get(Calendar.HOUR_OF_DAY)))
							.append(":")
							.append(String.format(Locale.US, "%02d", resultDate.get(Calendar.MINUTE)))
							.append(":")
							.append(String.format(Locale.US, "%02d", resultDate.get(Calendar.SECOND)));
					resultText.setText(resultBuilder.toString().trim());
					fadeIn(resultText);
					// Hide the soft keyboard from whichever view holds focus, so it does not cover
					// the result.
					final View focused = getActivity().getCurrentFocus();
					if (focused != null) {
						final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						if (imm != null) imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
					}

					// Queued on the scroll view, not on handler, so onPause does not cancel it.
					// After 50 ms it scrolls to the bottom and shows a hint on the result under
					// the id "peymayesh_share".
					scrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
							final ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(getActivity());
							showcaseBuilder.showcaseId = "peymayesh_share";
							showcaseBuilder.target = resultText;
							ShowcaseView.Builder configuredShowcase = showcaseBuilder
									.setContentListener(new ShowcaseContentListener() {
										@Override
										public void onContentCreated(View view) {
											MyTextView helpText = (MyTextView) view.findViewById(R.id.helpText);
											helpText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
											helpText.setText("جهت اشتراک گذاری پیمایش محاسبه شده، بر روی نتیجه لمس کنید.");
										}
									});
									configuredShowcase.dismissOnTouch = true;
									configuredShowcase.shape = ShapeType.ROUNDED_RECTANGLE;
									configuredShowcase.build().show();
							
						}
					}, 50);
				} else {
					// With no non-zero amount, the year field shakes and a short toast is shown
					// instead of a result.
					final Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);

					yearNumber.startAnimation(shake);
					ToastHelper.showToast(getActivity(), "وارد کردن حداقل یکی از مقادیر الزامی است.",
							ToastHelper.DURATION_SHORT);
				}
				// Logged on every press, whether or not a result was produced.
				Answers.getInstance().logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "peymayeshCalc"));
			}
		});
		resultText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The share text is taken from the result at click time, with a heading line
				// prepended.
				final String shareText = "برنامه محاسبه سن : \n" + resultText.getText().toString();

				final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_MyDialog);
				View dialogView = View.inflate(getActivity(),R.layout.my_dialog, null);
				dialogBuilder.setView(dialogView);
				final AlertDialog dialog = dialogBuilder.create();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				((MyTextView)dialogView.findViewById(R.id.title)).setText("اشتراک گذاری");
				((MyTextView)dialogView.findViewById(R.id.message)).setText("نتیجه پیمایش تاریخ به اشتراک گذاشته شود یا در حافظه کلیپ بورد ذخیره گردد؟");
				final Button okButton = (Button) dialogView.findViewById(R.id.ok);
				okButton.setText("اشتراک گذاری");
				okButton.setTypeface(typeface);
				okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						// The dialog is closed before a plain-text ACTION_SEND intent carrying
						// shareText is started.
						dialog.dismiss();
						final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
						Answers.getInstance().logShare(new ShareEvent().putContentName("Peymayesh").putContentType("Peymayesh").putMethod("share").putContentId("0"));
			 
						startActivity(shareIntent);
					}
				});
				final Button copyButton = (Button) dialogView.findViewById(R.id.cancel);
				copyButton.setText("کپی");
				copyButton.setTypeface(typeface);
				copyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
				copyButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {

						try {
							// Before Honeycomb only android.text.ClipboardManager exists. From
							// Honeycomb on, the text goes in as ClipData labelled with the app
							// name.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
								final ClipboardManager clipboard = (ClipboardManager) getActivity()
										.getSystemService(Context.CLIPBOARD_SERVICE);
								if (clipboard != null) clipboard.setText(shareText);
							} else {
								final android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
										.getSystemService(Context.CLIPBOARD_SERVICE);
								final ClipData clip = android.content.ClipData.newPlainText(getActivity()
										.getResources().getString(R.string.app_name), shareText);
								if (clipboard != null) clipboard.setPrimaryClip(clip);
							}
						} catch (final Exception e) {
							Crashlytics.logException(e);
						}

						ToastHelper.showToast(getActivity(), "در حافظه کلیپ بورد ذخیره شد",
								ToastHelper.DURATION_SHORT);
						dialog.dismiss();
						Answers.getInstance().logShare(new ShareEvent().putContentName("Peymayesh").putContentType("Peymayesh").putMethod("copy").putContentId("0"));
			 
					}
				});
				
				
				dialog.show();
			}
		});
		// The save button gives a short vibration and then reuses the calculate button's whole
		// click path through performClick.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				VibratorHelper.vibrate(getActivity());
				 calcButton.performClick();
			}
		});
		
		
		
		// Introductory showcase aimed at the save button, posted through handler so onPause() can cancel
		// it.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Half a second after the view is built, a hint under the id "peymayesh" points at
				// the save button with the builder's default settings.
				final ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(getActivity());
				showcaseBuilder.showcaseId = "peymayesh";
				showcaseBuilder.target = saveButton;
				ShowcaseView.Builder configuredShowcase = showcaseBuilder
				.setContentListener(new ShowcaseContentListener() {
					@Override
					public void onContentCreated(View view) {						
						MyTextView helpText = (MyTextView) view.findViewById(R.id.helpText);
						helpText.setGravity(Gravity.CENTER);
						helpText.setText("با پیمایش زمان می توانید از یک تاریخ ، به فاصله زمانی وارد شده بروید. \nبرای مثال می توانید از تاریخ امروز ، تاریخ 5 هفته و 37 ساعت دیگر را مشخص کنید.\nهمچنین می توانید با لمس بر روی دکمه + آن را به - تبدیل نمایید!");
					}
				})
				.withDefaults();
				configuredShowcase.dismissOnTouch = true;
				configuredShowcase.build().show();
				
				
				
			}
					
		}, 500);
		
		
		
		// Logged on each view creation, including when the view is recreated.
		Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Peymayesh").putContentType("Page").putContentId("page-peymayesh"));
 
		return rootView;
	}

	/**
	 * Fade in.
	 *
	 * @param view
	 *            the view to show
	 */
	private static void fadeIn(final View view) {
		// Alpha runs from 0 to 1 over 1200 ms. fillAfter keeps the view opaque afterwards, and
		// setting VISIBLE lets views that start GONE appear.
		final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		view.startAnimation(animation);
		animation.setDuration(1200);
		animation.setFillAfter(true);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Consecutive unit constants from 1 to 7; each value minus one is the index into
	 * expandedStates and both drawable lists.
	 */
	private static final class DateUnit {

		public static final int YEAR = 1;

		public static final int MONTH = DateUnit.YEAR + 1;

		public static final int WEEK = DateUnit.MONTH + 1;
		public static final int DAY = DateUnit.WEEK + 1;
		public static final int HOUR = DateUnit.DAY + 1;
		public static final int MINUTE = DateUnit.HOUR + 1;
		public static final int SECOND = DateUnit.MINUTE + 1;

		private static final int[] units = { DateUnit.YEAR, DateUnit.MONTH, DateUnit.WEEK,
				DateUnit.DAY, DateUnit.HOUR, DateUnit.MINUTE, DateUnit.SECOND, };

		/**
		 * Returns a copy, so callers cannot change the shared array.
		 */
		public static int[] getUnits() {
			return units.clone();
		}

		protected DateUnit() {
		}

	}

	/**
	 * Set in onCreateView; onResume and setUserVisibleHint read it to set the custom title.
	 */
	private ActionBar actionBar;

	/**
	 * Rebuilds the day wheel for the month and year currently on the other two wheels, keeping the
	 * chosen day where it still fits. updateAll enables the leap-year check on the last month.
	 */
	private void updateDayWheel(final WheelView yearWheel, final WheelView monthWheel, final WheelView dayWheel,
			final boolean updateAll) {
		// Month lengths: the first six have 31 days, the next five have 30, and the last has 29. A
		// fresh array is made on each call, so a leap-year change never carries over to the next
		// call.
		final int[] monthDays = new int[] { 31, 31, 31, 31,31, 31, 30, 30, 30, 30, 30, 29 };

		if (updateAll) {
			// the last month has 30 days in leap years
			PersianDate persianDate = new PersianDate(1394, 4, 4);
			// PersianDate is used only to test whether the year on the wheel is a leap year;
			// setYear applies the wheel's year through the baseYear offset.
			persianDate.setYear(yearWheel.getCurrentItem() + baseYear - 200);
			if (persianDate.isLeapYear()) monthDays[11] = 30;
		}
		// The month index picks the length, for example index 6 gives 30.
		final int days = monthDays[monthWheel.getCurrentItem()];
		// A new adapter is built on each call; the highlight index comes from date's day, not from
		// the wheel's current item.
		dayWheel.setViewAdapter(new NumberWheelAdapter(getActivity(), 1, days, date.get(Calendar.DAY_OF_MONTH) - 1));
		// The old day is kept if the new month is long enough, otherwise it is clamped. For
		// example, day 31 moved to a 30-day month becomes 30, which is set as index 29 with
		// animation.
		final int currentDay = Math.min(days, dayWheel.getCurrentItem() + 1);
		dayWheel.setCurrentItem(currentDay - 1, true);
	}

	/**
	 * Year at the middle of the year wheel (index 200), set each time the date dialog opens.
	 */
	int baseYear;

	/**
	 * Last chosen start hour and minute; seeded from the clock in onCreate and changed only by the
	 * time picker.
	 */
	int selectedHour;

	int selectedMinute;

	MyTextView minuteText;

	MyTextView hourText;

	MyTextView dateText;

	/**
	 * Shared start date and time: replaced by the date dialog's confirm button, given new time
	 * fields by the time picker, and cloned by the calculation.
	 */
	PersianCalendar date;

	@Override
	public void onPause() {
		super.onPause();
		// Hides the save button and drops every runnable still pending on handler, such as a
		// delayed dialog opening or the intro hint.
		if (saveButton != null) ViewAnimator.fadeOutAndHide(saveButton, 100);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the action bar title. This expects actionBar and its custom view to be present,
		// then slides the save button back in.
		final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
		titleView.setSelected(true);
		titleView.setText(R.string.title_activity_peymayesh);
		if (saveButton != null) ViewAnimator.slideInWithDelay(saveButton, 300, 200);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Sets the title only when isVisibleToUser is true and the view has the action bar.
		if(isVisibleToUser && actionBar != null){
		final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
		titleView.setSelected(true);
		titleView.setText(R.string.title_activity_peymayesh);
		}
	}

}
