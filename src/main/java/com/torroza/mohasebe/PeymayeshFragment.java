package com.torroza.mohasebe;

import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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

	private Typeface font;

	private FontManager settings;

	private SparseBooleanArray expandedStates;
	private List<AnimatedVectorDrawableCompat> expandDrawables;
	private List<AnimatedVectorDrawableCompat> collapseDrawables;
	private ImageView saveButton;
	private Handler handler = new Handler();

	public static PeymayeshFragment newInstance() {
		return new PeymayeshFragment(); 
	}

	/**
	 * Wheel adapter that draws the item at selectedValue in yellow and all others in white.
	 */
	private final class NumberWheelAdapter extends NumericWheelAdapter {

		final int selectedValue;

		int selectedIndex;

		public NumberWheelAdapter(final Context context, final int minValue, final int maxValue,
				final int selectedValue) {
			super(context, minValue, maxValue);
			this.selectedValue = selectedValue;
			this.textSize = settings.fontSize;
		}

		@Override
		protected void configureTextView(final TextView view) {
			super.configureTextView(view);
			view.setPadding(20, 20, 22, 20);
			view.setTypeface(font);
			// 0xffffff00 is opaque yellow, and 0xffffffff is opaque white (ARGB).
			if (selectedIndex == selectedValue) {
				view.setTextColor(0xffffff00);
			} else {
				view.setTextColor(0xffffffff);
			}
		}

		@Override
		public View getView(final int index, final View cachedView, final ViewGroup parent) {
			// configureTextView compares against selectedIndex, so the index of the item being
			// drawn is recorded before delegating.
			selectedIndex = index;
			return super.getView(index, cachedView, parent);
		}

	}

	/**
	 * Same highlighting as NumberWheelAdapter, but for the fixed month names.
	 */
	private final class MonthAdapter extends ArrayWheelAdapter<String> {

		final int selectedValue;

		int selectedIndex;

		public MonthAdapter(final Context context, final String[] months, final int selectedValue) {
			super(context, months);
			this.selectedValue = selectedValue;
			this.textSize = settings.fontSize;
		}

		@Override
		protected void configureTextView(final TextView view) {
			super.configureTextView(view);
			view.setPadding(20, 20, 22, 20);
			view.setTypeface(font);
			if (selectedIndex == selectedValue) {
				view.setTextColor(0xffffff00);
			} else {
				view.setTextColor(0xffffffff);
			}
		}

		@Override
		public View getView(final int index, final View cachedView, final ViewGroup parent) {
			selectedIndex = index;
			return super.getView(index, cachedView, parent);
		}

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = FontManager.getInstance(getActivity());
		font = settings.getTypeface();
		// Every per-unit structure is keyed by unit - 1, giving indices 0 to 6.
		expandedStates = new SparseBooleanArray(DateUnit.getUnits().length);
		expandDrawables = new ArrayList<>();
		collapseDrawables = new ArrayList<>();
		for (final int unit : DateUnit.getUnits()) {
			// All units start in the add (+) state.
			expandedStates.put(unit - 1, true);
			// add(index, ...) needs indices to arrive in ascending order with no gaps. getUnits is
			// ascending from 1, so each add appends. Any other order throws
			// IndexOutOfBoundsException.
			expandDrawables.add(unit - 1,
					AnimatedVectorDrawableCompat.create(getActivity(), R.drawable.avd_pathmorph_plusminus_plus_to_minus));
			collapseDrawables.add(unit - 1,
					AnimatedVectorDrawableCompat.create(getActivity(), R.drawable.avd_pathmorph_plusminus_minus_to_plus));
		}
		date = new PersianCalendar();
		// Seconds start at 0, so the seconds in the result come only from the entered offset.
		date.set(Calendar.SECOND, 0);
		selectedHour = date.get(Calendar.HOUR_OF_DAY);
		selectedMinute = date.get(Calendar.MINUTE);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.peymayesh, container, false);
		actionBarHost = ((AppCompatActivity) getActivity()).d().a();
		if (actionBarHost != null){
		final View actionBarView = actionBarHost.d();
		if (actionBarView != null){
		saveButton = (ImageView) actionBarView.findViewById(R.id.save);
		}}
		
		final LinearLayout peymayesh = (LinearLayout) v.findViewById(R.id.peymayesh);

		final LinearLayout startDateLayout = (LinearLayout) v.findViewById(R.id.startDate);
		final LinearLayout startTimeLayout = (LinearLayout) v.findViewById(R.id.startTime);
		dateText = (MyTextView) v.findViewById(R.id.date);
		hourText = (MyTextView) v.findViewById(R.id.hour);
		minuteText = (MyTextView) v.findViewById(R.id.minute);
		// Locale.US keeps ASCII digits whatever the device locale, and %02d pads, so 9 shows as
		// "09".
		hourText.setText(String.format(Locale.US, "%02d", selectedHour));
		minuteText.setText(String.format(Locale.US, "%02d", selectedMinute));

		// Calendar.MONTH is zero-based, hence + 1. The text is unpadded, such as 1402/7/5.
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
						final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_MyDialog);
						View newDialog = View.inflate(getActivity(),R.layout.my_dialog, null);
						dialogBuilder.a(newDialog);
						final AlertDialog dial = dialogBuilder.a();
						
						dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
						((MyTextView)newDialog.findViewById(R.id.message)).setVisibility(View.GONE);
						((MyTextView)newDialog.findViewById(R.id.title)).setText("انتخاب تاریخ");

						final LinearLayout linearLayout = (LinearLayout) newDialog.findViewById(R.id.mainview);
						final WheelView year = new WheelView(getActivity());
						final WheelView month = new WheelView(getActivity());
						final WheelView day = new WheelView(getActivity());
						month.setCyclic(true);
						day.setCyclic(true);

						linearLayout.addView(year, new TableLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
						linearLayout.addView(month, new TableLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.9f));
						linearLayout.addView(day, new TableLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.1f));

						final OnWheelChangedListener listener = new OnWheelChangedListener() {

							@Override
							public void onChanged(final WheelView wheel) {
								// A year or month change can alter the month length, so the day
								// wheel is rebuilt with the leap check.
								updateDayWheel(year, month, day,
										wheel.equals(year)
												|| wheel.equals(month));
							}
						};

						final int selectedMonth = date.get(Calendar.MONTH);
						// Refreshed on every open, and the OK handler reads it back to turn the
						// wheel index into a year.
						baseYear = date.get(Calendar.YEAR);

						month.setViewAdapter(new MonthAdapter(getActivity(), new String[] {
								"\u0641\u0631\u0648\u0631\u062f\u064a\u0646", "\u0627\u0631\u062f\u064a\u0628\u0647\u0634\u062a",
								"\u062e\u0631\u062f\u0627\u062f", "\u062a\u064a\u0631", "\u0645\u0631\u062f\u0627\u062f",
								"\u0634\u0647\u0631\u064a\u0648\u0631", "\u0645\u0647\u0631", "\u0622\u0628\u0627\u0646",
								"\u0622\u0630\u0631", "\u062f\u06cc", "\u0628\u0647\u0645\u0646", "\u0627\u0633\u0641\u0646\u062f" },
								selectedMonth));
						// The selection is set before the listener is attached, so this initial
						// choice cannot trigger updateDayWheel while the year wheel still has no
						// adapter.
						month.setCurrentItem(selectedMonth);
						month.addChangingListener(listener);

						// 401 years, from baseYear - 200 to baseYear + 200. Index 200 is baseYear,
						// so with baseYear 1400, index 0 is 1200.
						year.setViewAdapter(new NumberWheelAdapter(getActivity(), baseYear - 200, baseYear
								+ 200, 200));
						year.setCurrentItem(200);
						year.addChangingListener(listener);

						// Builds the day wheel only after both the year and month wheels have
						// their positions.
						updateDayWheel(year, month, day, true);
						day.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
						final Button btn_ok = (Button) newDialog.findViewById(R.id.ok);
						btn_ok.setText("انتخاب");
						btn_ok.setTypeface(font);
						btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
						
						
						Resources resources = getActivity().getResources();
						DisplayMetrics metrics = resources.getDisplayMetrics();
						final int screenWidth=metrics.widthPixels;
						final int screenheight=metrics.heightPixels;

						final LinearLayout layoutDialog = (LinearLayout) newDialog.findViewById(R.id.LinearLayout1);
						final ScrollViewWithMaxHeight scrollDialog = (ScrollViewWithMaxHeight) newDialog.findViewById(R.id.dialogScroll);

						final View hr = (View) newDialog.findViewById(R.id.hr);
						final LinearLayout layoutButton = (LinearLayout) newDialog.findViewById(R.id.LinearLayout2);
						final Button btn_cancel = (Button) newDialog.findViewById(R.id.cancel);
						
						btn_ok.setOnClickListener(new View.OnClickListener() {

							
							@Override
							public void onClick(final View v) {
								int d = day.getCurrentItem() + 1;
								int m = month.getCurrentItem() + 1;
								// Inverse of the adapter range: index 200 maps back to baseYear.
								int y = year.getCurrentItem() + baseYear - 200;
								// PersianCalendar takes a zero-based month, hence m - 1.
								date = new PersianCalendar(y, m - 1, d);
								dateText.setText(new StringBuilder().append(y).append("/").append(m).append("/").append(d));

								// The freshly built date gets the chosen time reapplied so the
								// time picker's choice is kept.
								date.set(Calendar.HOUR_OF_DAY, selectedHour);
								date.set(Calendar.MINUTE, selectedMinute);
								ViewAnimator.circularReveal(newDialog, false, dial);

							}
						});
						
						btn_cancel.setTypeface(font);
						btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
						btn_cancel.setText(R.string.bikhial);
						btn_cancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(final View v) {
								ViewAnimator.circularReveal(newDialog, false, dial);

							}
						});

						dial.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								ViewAnimator.circularReveal(newDialog, true, null);
							}
						});
						
						
						ViewAnimator.slideIn(layoutDialog, false, screenWidth * -1, 350);
						ViewAnimator.slideIn(scrollDialog, true, screenheight, 550);
						ViewAnimator.slideIn(hr, false, screenWidth, 750);
						ViewAnimator.slideIn(layoutButton, false, screenWidth, 750);
						ViewAnimator.slideIn(btn_ok, true, screenheight, 850);
						ViewAnimator.slideIn(btn_cancel, true, screenheight, 900);
						
						dial.show();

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

						final TimePickerDialog timePick = new TimePickerDialog(getActivity(),
								new TimePickerDialog.OnTimeSetListener() {

									@Override
									public void onTimeSet(final TimePicker view, final int hourOfDay,
											final int minuteOfHour) {
										selectedHour = hourOfDay;
										selectedMinute = minuteOfHour;
										hourText.setText(String
												.format(Locale.US, "%02d", hourOfDay));
										minuteText.setText(String.format(Locale.US, "%02d",
												minuteOfHour));
										// Writes straight into date so the next calculation uses
										// the new time.
										date.set(Calendar.HOUR_OF_DAY, selectedHour);
										date.set(Calendar.MINUTE, selectedMinute);
									}

								}, selectedHour, selectedMinute, true);

						timePick.show();

					}
				}, 80);

			}
		});
		final AppCompatImageView year_button = (AppCompatImageView) v.findViewById(R.id.year_button);
		final MyEditText year_number = (MyEditText) v.findViewById(R.id.year_number);
		// Each field's tag holds its numeric value, and the calculation reads the tag rather than
		// the text.
		year_number.setTag(Integer.valueOf(0));
		year_number.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), year_number));

		final AppCompatImageView month_button = (AppCompatImageView) v.findViewById(R.id.month_button);
		final MyEditText month_number = (MyEditText) v.findViewById(R.id.month_number);
		month_number.setTag(Integer.valueOf(0));
		month_number.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), month_number));

		final AppCompatImageView week_button = (AppCompatImageView) v.findViewById(R.id.week_button);
		final MyEditText week_number = (MyEditText) v.findViewById(R.id.week_number);

		week_number.setTag(Integer.valueOf(0));
		week_number.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), week_number));

		final AppCompatImageView day_button = (AppCompatImageView) v.findViewById(R.id.day_button);
		final MyEditText day_number = (MyEditText) v.findViewById(R.id.day_number);
		day_number.setTag(Integer.valueOf(0));
		day_number.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), day_number));

		final AppCompatImageView hour_button = (AppCompatImageView) v.findViewById(R.id.hour_button);
		final MyEditText hour_number = (MyEditText) v.findViewById(R.id.hour_number);
		hour_number.setTag(Integer.valueOf(0));
		hour_number.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), hour_number));

		final AppCompatImageView minute_button = (AppCompatImageView) v.findViewById(R.id.minute_button);
		final MyEditText minute_number = (MyEditText) v.findViewById(R.id.minute_number);
		minute_number.setTag(Integer.valueOf(0));
		minute_number.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), minute_number));

		final AppCompatImageView second_button = (AppCompatImageView) v.findViewById(R.id.second_button);
		final MyEditText second_number = (MyEditText) v.findViewById(R.id.second_number);
		second_number.setTag(Integer.valueOf(0));
		second_number.addTextChangedListener(new ThousandsSeparatorWatcher(getActivity(), second_number));
		year_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The + state shows the plus-to-minus animation and flips the unit to subtract.
				// The else branch does the reverse.
				if (expandedStates.get(DateUnit.YEAR - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.YEAR - 1);
					year_button.setImageDrawable(drawable);

					expandedStates.put(DateUnit.YEAR - 1, false);
					// create can return null, so the animation is only started when the drawable
					// exists.
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.YEAR - 1);
					year_button.setImageDrawable(drawable);

					expandedStates.put(DateUnit.YEAR - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		month_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (expandedStates.get(DateUnit.MONTH - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.MONTH - 1);
					month_button.setImageDrawable(drawable);
					expandedStates.put(DateUnit.MONTH - 1, false);
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.MONTH - 1);
					month_button.setImageDrawable(drawable);
					expandedStates.put(DateUnit.MONTH - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		week_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				if (expandedStates.get(DateUnit.WEEK - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.WEEK - 1);
					week_button.setImageDrawable(drawable);

					expandedStates.put(DateUnit.WEEK - 1, false);
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.WEEK - 1);
					week_button.setImageDrawable(drawable);

					expandedStates.put(DateUnit.WEEK - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		day_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				if (expandedStates.get(DateUnit.DAY - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.DAY - 1);
					day_button.setImageDrawable(drawable);

					expandedStates.put(DateUnit.DAY - 1, false);
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.DAY - 1);
					day_button.setImageDrawable(drawable);

					expandedStates.put(DateUnit.DAY - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		hour_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				if (expandedStates.get(DateUnit.HOUR - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.HOUR - 1);
					hour_button.setImageDrawable(drawable);

					expandedStates.put(DateUnit.HOUR - 1, false);
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.HOUR - 1);
					hour_button.setImageDrawable(drawable);

					expandedStates.put(DateUnit.HOUR - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		minute_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				if (expandedStates.get(DateUnit.MINUTE - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.MINUTE - 1);
					minute_button.setImageDrawable(drawable);

					expandedStates.put(DateUnit.MINUTE - 1, false);
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.MINUTE - 1);
					minute_button.setImageDrawable(drawable);

					expandedStates.put(DateUnit.MINUTE - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		second_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (expandedStates.get(DateUnit.SECOND - 1)) {
					final AnimatedVectorDrawableCompat drawable = expandDrawables.get(DateUnit.SECOND - 1);
					second_button.setImageDrawable(drawable);

					expandedStates.put(DateUnit.SECOND - 1, false);
					if (drawable != null) drawable.start();
				} else {
					final AnimatedVectorDrawableCompat drawable = collapseDrawables.get(DateUnit.SECOND - 1);
					second_button.setImageDrawable(drawable);

					expandedStates.put(DateUnit.SECOND - 1, true);
					if (drawable != null) drawable.start();
				}
			}
		});
		final MyTextView resultText = (MyTextView) v.findViewById(R.id.myTextView1);
		final ScrollView scroll_peymayesh_mohasebe = (ScrollView) v.findViewById(R.id.ScrollView1);
		// With grouping size 3, 12345 prints as 12,345, using the default locale's separator.
		final DecimalFormat formatter = new DecimalFormat("#,###.###");
		formatter.setGroupingSize(3);
		final Button calcButton = (Button) v.findViewById(R.id.calc);
		calcButton.setTypeface(font);
		calcButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
		// fade slowly from 0 to 1.
		fadeIn(peymayesh);
		resultText.setVisibility(View.GONE);
		calcButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Works on a clone so date stays unchanged and repeated calculations all start
				// from the same base.
				final PersianCalendar resultDate = (PersianCalendar) date.clone();
				final StringBuilder calculatePersianDate = new StringBuilder();
				calculatePersianDate.append(
						PersianCalendar.getWeekdayName(date.get(Calendar.DAY_OF_WEEK))).append(" ")
						.append(date.get(Calendar.DAY_OF_MONTH)).append(" ")
						.append(PersianCalendar.getMonthName(date.get(Calendar.MONTH) + 1)).append(" ")
						.append(date.get(Calendar.YEAR)).append(" ساعت ")
						.append(String.format(Locale.US, "%02d", date.get(Calendar.HOUR_OF_DAY))).append(":")
						.append(String.format(Locale.US, "%02d", date.get(Calendar.MINUTE))).append(":")
						.append(String.format(Locale.US, "%02d", date.get(Calendar.SECOND))).append("\n");
				// Set only when at least one unit has a non-zero value. Otherwise no result is
				// shown and the user is warned instead.
				boolean doCalc = false;
				// The tag starts at 0, and 0 means the unit is skipped entirely, with no text and
				// no add.
				final int yearOfButton = ((Number) year_number.getTag()).intValue();
				if (yearOfButton != 0) {
					// The toggle state is the sign: true (the initial state) adds, false
					// subtracts.
					final String sign = expandedStates.get(DateUnit.YEAR - 1) ? "+" : "-";
					calculatePersianDate.append(sign).append(formatter.format(yearOfButton))
							.append(" سال ");
					// Units are applied in a fixed order from year down to second. Calendar.add
					// results can depend on that order near month ends, so reordering these blocks
					// can change results.
					resultDate.add(Calendar.YEAR, sign.equals("+") ? yearOfButton : yearOfButton * -1);
					doCalc = true;
				}
				final int monthOfButton = ((Number) month_number.getTag()).intValue();
				if (monthOfButton != 0) {
					final String sign = expandedStates.get(DateUnit.MONTH - 1) ? "+" : "-";
					calculatePersianDate.append(sign).append(formatter.format(monthOfButton))
							.append(" ماه ");
					resultDate.add(Calendar.MONTH, sign.equals("+") ? monthOfButton : monthOfButton * -1);
					doCalc = true;
				}
				final int weekOfButton = ((Number) week_number.getTag()).intValue();
				if (weekOfButton != 0) {
					final String sign = expandedStates.get(DateUnit.WEEK - 1) ? "+" : "-";
					calculatePersianDate.append(sign).append(formatter.format(weekOfButton))
							.append(" هفته ");
					// Weeks are added as days, so 5 weeks adds 35 days.
					resultDate.add(Calendar.DAY_OF_MONTH, (sign.equals("+") ? weekOfButton : weekOfButton
							* -1) * 7);
					doCalc = true;
				}
				final int dayOfButton = ((Number) day_number.getTag()).intValue();
				if (dayOfButton != 0) {
					final String sign = expandedStates.get(DateUnit.DAY - 1) ? "+" : "-";
					calculatePersianDate.append(sign).append(formatter.format(dayOfButton))
							.append(" روز ");
					resultDate.add(Calendar.DAY_OF_MONTH, sign.equals("+") ? dayOfButton : dayOfButton
							* -1);
					doCalc = true;
				}
				final int hourOfButton = ((Number) hour_number.getTag()).intValue();
				if (hourOfButton != 0) {
					final String sign = expandedStates.get(DateUnit.HOUR - 1) ? "+" : "-";
					calculatePersianDate.append(sign).append(formatter.format(hourOfButton))
							.append(" ساعت ");
					resultDate.add(Calendar.HOUR_OF_DAY, sign.equals("+") ? hourOfButton : hourOfButton
							* -1);
					doCalc = true;
				}
				final int minuteOfButton = ((Number) minute_number.getTag()).intValue();
				if (minuteOfButton != 0) {
					final String sign = expandedStates.get(DateUnit.MINUTE - 1) ? "+" : "-";
					calculatePersianDate.append(sign).append(formatter.format(minuteOfButton))
							.append(" دقیقه ");
					resultDate.add(Calendar.MINUTE, sign.equals("+") ? minuteOfButton : minuteOfButton
							* -1);
					doCalc = true;
				}
				final int secondOfButton = ((Number) second_number.getTag()).intValue();
				if (secondOfButton != 0) {
					final String sign = expandedStates.get(DateUnit.SECOND - 1) ? "+" : "-";
					calculatePersianDate.append(sign).append(formatter.format(secondOfButton))
							.append(" ثانیه ");
					resultDate.add(Calendar.SECOND, sign.equals("+") ? secondOfButton : secondOfButton
							* -1);
					doCalc = true;
				}
				if (doCalc) {

					calculatePersianDate.append("\n"+"مصادف است با : "+"\n").append(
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
					// trim drops the trailing space left by the last unit label.
					resultText.setText(calculatePersianDate.toString().trim());
					fadeIn(resultText);
					// Hides the keyboard so the result that was just revealed is not covered
					// before the scroll.
					final View view = getActivity().getCurrentFocus();
					if (view != null) {
						final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}

					// Delayed so the scroll runs after the result view becomes visible and is laid
					// out.
					scroll_peymayesh_mohasebe.postDelayed(new Runnable() {
						@Override
						public void run() {
							scroll_peymayesh_mohasebe.fullScroll(ScrollView.FOCUS_DOWN);
							final ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(getActivity());
							showcaseBuilder.showcaseId = "peymayesh_share";
							showcaseBuilder.target = resultText;
							ShowcaseView.Builder shareApp = showcaseBuilder
									.setContentListener(new ShowcaseContentListener() {
										@Override
										public void onContentCreated(View view) {
											MyTextView customView = (MyTextView) view.findViewById(R.id.helpText);
											customView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
											customView.setText("جهت اشتراک گذاری پیمایش محاسبه شده، بر روی نتیجه لمس کنید.");
										}
									});
									shareApp.dismissOnTouch = true;
									shareApp.shape = ShapeType.ROUNDED_RECTANGLE;
									shareApp.build().show();
							
						}
					}, 50);
				} else {
					final Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);

					year_number.startAnimation(shake);
					ToastHelper.showToast(getActivity(), "وارد کردن حداقل یکی از مقادیر الزامی است.",
							ToastHelper.DURATION_SHORT);
				}
				// Logged on every press, including when nothing was entered.
				Answers.getInstance().logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "peymayeshCalc"));
			}
		});
		resultText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The shared or copied text is the result with a header line in front of it.
				final String str = "برنامه محاسبه سن : \n" + resultText.getText().toString();

				final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_MyDialog);
				View newDialog = View.inflate(getActivity(),R.layout.my_dialog, null);
				dialogBuilder.a(newDialog);
				final AlertDialog dial = dialogBuilder.a();
				dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
				((MyTextView)newDialog.findViewById(R.id.title)).setText("اشتراک گذاری");
				((MyTextView)newDialog.findViewById(R.id.message)).setText("نتیجه پیمایش تاریخ به اشتراک گذاشته شود یا در حافظه کلیپ بورد ذخیره گردد؟");
				final Button btn_ok = (Button) newDialog.findViewById(R.id.ok);
				btn_ok.setText("اشتراک گذاری");
				btn_ok.setTypeface(font);
				btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						dial.dismiss();
						final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, str);
						Answers.getInstance().logShare(new ShareEvent().putContentName("Peymayesh").putContentType("Peymayesh").putMethod("share").putContentId("0"));
			 
						startActivity(shareIntent);
					}
				});
				final Button btn_cancel = (Button) newDialog.findViewById(R.id.cancel);
				btn_cancel.setText("کپی");
				btn_cancel.setTypeface(font);
				btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.fontSize);
				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {

						try {
							// Before API 11 only android.text.ClipboardManager exists. ClipData
							// and setPrimaryClip are used from API 11 on.
							if (Build.VERSION.SDK_INT < 11) {
								final ClipboardManager clipboard = (ClipboardManager) getActivity()
										.getSystemService(Context.CLIPBOARD_SERVICE);
								if (clipboard != null) clipboard.setText(str);
							} else {
								final android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
										.getSystemService(Context.CLIPBOARD_SERVICE);
								final ClipData clip = android.content.ClipData.newPlainText(getActivity()
										.getResources().getString(R.string.app_name), str);
								if (clipboard != null) clipboard.setPrimaryClip(clip);
							}
						} catch (final Exception e) {
							Crashlytics.logException(e);
						}

						ToastHelper.showToast(getActivity(), "در حافظه کلیپ بورد ذخیره شد",
								ToastHelper.DURATION_SHORT);
						dial.dismiss();
						Answers.getInstance().logShare(new ShareEvent().putContentName("Peymayesh").putContentType("Peymayesh").putMethod("copy").putContentId("0"));
			 
					}
				});
				
				
				dial.show();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				VibratorHelper.vibrate(getActivity());
				 // Runs the same path as the calculate button, including validation and logging.
				 calcButton.performClick();
			}
		});
		
		
		
		// Introductory showcase aimed at the save button, posted through handler so onPause() can cancel
		// it.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				final ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(getActivity());
				showcaseBuilder.showcaseId = "peymayesh";
				showcaseBuilder.target = saveButton;
				ShowcaseView.Builder shareApp = showcaseBuilder
				.setContentListener(new ShowcaseContentListener() {
					@Override
					public void onContentCreated(View view) {						
						MyTextView customView = (MyTextView) view.findViewById(R.id.helpText);
						customView.setGravity(Gravity.CENTER);
						customView.setText("با پیمایش زمان می توانید از یک تاریخ ، به فاصله زمانی وارد شده بروید. \nبرای مثال می توانید از تاریخ امروز ، تاریخ 5 هفته و 37 ساعت دیگر را مشخص کنید.\nهمچنین می توانید با لمس بر روی دکمه + آن را به - تبدیل نمایید!");
					}
				})
				.withDefaults();
				shareApp.dismissOnTouch = true;
				shareApp.build().show();
				
				
				
			}
					
		}, 500);
		
		
		
		Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Peymayesh").putContentType("Page").putContentId("page-peymayesh"));
 
		return v;
	}

	/**
	 * Fade in.
	 *
	 * @param view
	 *            the view to show
	 */
	private static void fadeIn(final View view) {
		// Fades from fully transparent to opaque over 1200 ms. setFillAfter keeps it opaque after
		// the animation ends.
		final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		view.startAnimation(anim);
		anim.setDuration(1200);
		anim.setFillAfter(true);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Unit ids 1 to 7 in consecutive order. The arrays and sparse keys in this fragment index them
	 * as unit - 1.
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

		public static int[] getUnits() {
			// Returns a copy so callers cannot change the shared order.
			return units.clone();
		}

		protected DateUnit() {
		}

	}

	private ActionBar actionBarHost;

	private void updateDayWheel(final WheelView year, final WheelView month, final WheelView day,
			final boolean updateAll) {
		// Days per month by wheel index 0 to 11: six months of 31, five of 30, and 29 for the last
		// month unless it is bumped to 30 below.
		final int[] monthDays = new int[] { 31, 31, 31, 31,31, 31, 30, 30, 30, 30, 30, 29 };

		// The leap check runs only when updateAll is true. With false, the last month always gets
		// 29 days.
		if (updateAll) {
			// the last month has 30 days in leap years
			PersianDate persianDate = new PersianDate(1394, 4, 4);
			// Wheel index maps to year as index + baseYear - 200, the same mapping the OK button
			// uses. baseYear must already be set.
			persianDate.setYear(year.getCurrentItem() + baseYear - 200);
			if (persianDate.isLeapYear()) monthDays[11] = 30;
		}
		final int days = monthDays[month.getCurrentItem()];
		// The yellow highlight goes to the current date's day (DAY_OF_MONTH - 1), not to whatever
		// day the wheel shows.
		day.setViewAdapter(new NumberWheelAdapter(getActivity(), 1, days, date.get(Calendar.DAY_OF_MONTH) - 1));
		// Keeps the selected day inside the new month. For example, day 31 selected and then a
		// 30-day month chosen gives 30, stored as index 29.
		final int currentDay = Math.min(days, day.getCurrentItem() + 1);
		day.setCurrentItem(currentDay - 1, true);
	}

	int baseYear;

	int selectedHour;

	int selectedMinute;

	MyTextView minuteText;

	MyTextView hourText;

	MyTextView dateText;

	PersianCalendar date;

	@Override
	public void onPause() {
		super.onPause();
		// Hides the save button and drops every pending delayed runnable so that none of them runs
		// later.
		if (saveButton != null) ViewAnimator.fadeOutAndHide(saveButton, 100);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		final TextView textView1 = (TextView) actionBarHost.d().findViewById(R.id.textView1);
		textView1.setSelected(true);
		textView1.setText(R.string.title_activity_peymayesh);
		// Shows the save button again after a delay.
		if (saveButton != null) ViewAnimator.slideInWithDelay(saveButton, 300, 200);
	}

	@Override
	public void setUserVisibleHint(boolean hidden) {
		super.setUserVisibleHint(hidden);
		// Sets the title only when hidden is true and the view has the action bar.
		if(hidden && actionBarHost != null){
		final TextView textView1 = (TextView) actionBarHost.d().findViewById(R.id.textView1);
		textView1.setSelected(true);
		textView1.setText(R.string.title_activity_peymayesh);
		}
	}

}
