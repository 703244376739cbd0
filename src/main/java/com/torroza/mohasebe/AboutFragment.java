/*
 * Builds an about screen in a fragment. It fills two text views from HTML markup, slides the views
 * in on API 14 and later, and wires four buttons; each button logs an analytics event and starts a
 * view intent. onCreateView() stores the host's support action bar in a field. onResume() and
 * setUserVisibleHint(boolean) later read that field to write the title into the bar's custom view,
 * so they depend on onCreateView() having run first.
 */
package com.torroza.mohasebe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.torroza.utils.FontManager;
import com.torroza.utils.MyTextView;
import com.torroza.utils.NetworkUtils;
import com.torroza.utils.ToastHelper;

/**
 * Declared final, so it cannot be subclassed. It reads no arguments Bundle, so everything it shows
 * comes from resources and literals in onCreateView().
 */
public final class AboutFragment extends Fragment {

	/**
	 * Assigned only in onCreateView() and null before that, a case that
	 * setUserVisibleHint(boolean) checks for.
	 */
	private android.support.v7.app.ActionBar actionBar;

	/**
	 * Factory that sets no arguments. It is equivalent to the public no-arg constructor the
	 * framework uses when it recreates the fragment.
	 */
	public static AboutFragment newInstance() {
		return new AboutFragment();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself. Passing container still lets the layout root resolve its layout
		// params.
		View rootView = inflater.inflate(
				R.layout.activity_about, container, false);

		// Whatever this chain returns is cached for onResume() and setUserVisibleHint(boolean). onResume() dereferences it
		// without a null check, so it throws a NullPointerException if it runs before this line
		// has set the field; setUserVisibleHint(boolean) then leaves the title to onResume(). The cast also requires the
		// host to be an AppCompatActivity.
		actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

		// These casts assume the layout declares these exact view types under these ids. A missing
		// id gives null, and the first call on it throws.
		ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView1);
		MyTextView aboutText = (MyTextView) rootView.findViewById(R.id.aboutus);

		// Html.fromHtml turns the br and anchor tags into a Spanned. The anchors only respond to
		// taps once a LinkMovementMethod is set on the view.
		aboutText.setText(Html.fromHtml("\u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0645\u062d\u0627\u0633\u0628\u0647 \u0633\u0646 <br> \u0646\u0633\u062e\u0647 3.2 <br> \u062a\u0648\u0633\u0639\u0647 \u062f\u0647\u0646\u062f\u0647 : \u0639\u0644\u06cc \u0631\u0636\u0627\u06cc\u06cc <br> \u062a\u0645\u0627\u0633 \u0628\u0627 \u0645\u0646 : <a href=\"mailto:developer@sampleapps.example\">developer@sampleapps.example</a><br>\u0648\u0628 \u0633\u0627\u06cc\u062a : <a href=\"http://www.sampleapps.example\">Www.SampleApps.Example</a>"));
		aboutText.setMovementMethod(LinkMovementMethod.getInstance());
		MyTextView legalAgeText = (MyTextView) rootView.findViewById(R.id.matn);

		// The markup uses h1, p, font color, strong and b tags, which fromHtml converts into
		// styling spans on one Spanned string.
		legalAgeText.setText(Html.fromHtml("<h1 style=\"color: #ff0000\"><font color=\"#800080\">\u0633\u0646 \u0634\u0631\u0639\u06cc :</font></h1>\n" +
				"<p><font color=\"#0000ff\"><strong>\u0633\u0646 \u0634\u0631\u0639\u06cc \u067e\u0633\u0631 :</strong></font> \u0627\u0632 \u062c\u0647\u062a \u0641\u0642\u0647\u06cc \u0643\u0627\u0645\u0644 \u0634\u062f\u0646 \u06f1\u06f5 \u0633\u0627\u0644 \u0642\u0645\u0631\u0649 \u0627\u0633\u062a ...\u062d\u0627\u0644 \u0627\u06cc\u0646 \u0633\u0646 \u0642\u0645\u0631\u06cc&nbsp; \u06f1\u06f6\u06f3 \u0631\u0648\u0632 \u0648 \u06f6 \u0633\u0627\u0639\u062a \u0627\u0632 \u067e\u0627\u0646\u0632\u062f\u0647 \u0633\u0627\u0644 \u0634\u0645\u0633\u0649 \u0643\u0645\u062a\u0631 \u0627\u0633\u062a (\u0646\u0638\u0631 \u0645\u0634\u0647\u0648\u0631 \u0648 <font color=\"#ff0000\">\u0646\u062d\u0648\u0647 \u0645\u062d\u0627\u0633\u0628\u0647 \u062f\u0631 \u0627\u06cc\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631</font>)<br> \u0646\u0638\u0631 \u0622\u06cc\u062a \u0627\u0644\u0644\u0647 \u062e\u0627\u0645\u0646\u0647 \u0627\u06cc: 15 \u0633\u0627\u0644 \u0642\u0645\u0631\u06cc \u062a\u0642\u0631\u06cc\u0628\u0627\u064b \u0645\u0639\u0627\u062f\u0644 \u06f1\u06f4 \u0633\u0627\u0644 \u0648 \u06f6 \u0645\u0627\u0647 \u0648 \u06f1\u06f7 \u0631\u0648\u0632 \u0634\u0645\u0633\u0649<br> <br> <font color=\"#0000ff\"><strong>\u0633\u0646 \u0634\u0631\u0639\u06cc \u062f\u062e\u062a\u0631:</strong></font> \u0643\u0627\u0645\u0644 \u0634\u062f\u0646 9 \u0633\u0627\u0644 \u0642\u0645\u0631\u06cc \u0627\u0633\u062a ...&nbsp; \u062d\u0627\u0644 \u0627\u06cc\u0646 \u0633\u0646 \u0642\u0645\u0631\u06cc \u06f9\u06f7 \u0631\u0648\u0632 \u0648 \u06f2\u06f2 \u0633\u0627\u0639\u062a \u0648 \u06f4\u06f8 \u062f\u0642\u06cc\u0642\u0647 \u0627\u0632 \u0646\u0647 \u0633\u0627\u0644 \u0634\u0645\u0633\u0649 \u0643\u0645\u062a\u0631 \u0627\u0633\u062a.(\u0646\u0638\u0631 \u0645\u0634\u0647\u0648\u0631 \u0648 <font color=\"#ff0000\">\u0646\u062d\u0648\u0647 \u0645\u062d\u0627\u0633\u0628\u0647 \u062f\u0631 \u0627\u06cc\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631</font>).<br> \u0637\u0628\u0642 \u0646\u0638\u0631 \u0622\u06cc\u062a \u0627\u0644\u0644\u0647 \u062e\u0627\u0645\u0646\u0647 \u0627\u06cc:&nbsp; \u06f9 \u0633\u0627\u0644 \u0642\u0645\u0631\u0649 \u062f\u0631 \u062f\u062e\u062a\u0631 (\u062a\u0642\u0631\u06cc\u0628\u0627\u064b \u0645\u0639\u0627\u062f\u0644 \u06f8 \u0633\u0627\u0644 \u0648 \u06f8 \u0645\u0627\u0647 \u0648 \u06f2\u06f2 \u0631\u0648\u0632 \u0634\u0645\u0633\u0649).<br> \u0637\u0628\u0642 \u0646\u0638\u0631 \u0622\u06cc\u062a \u0627\u0644\u0644\u0647 \u0633\u06cc\u0633\u062a\u0627\u0646\u06cc: \u062a\u0642\u0631\u06cc\u0628\u0627 \u0645\u0639\u0627\u062f\u0644 \u0647\u0634\u062a \u0633\u0627\u0644 \u0648 \u0647\u0634\u062a \u0645\u0627\u0647 \u0648 \u0628\u06cc\u0633\u062a \u0631\u0648\u0632 \u0634\u0645\u0633\u06cc. <br><br> <font color=\"#006c26\">\u062c\u0647\u062a \u0645\u062d\u0627\u0633\u0628\u0647 \u0633\u0646 \u062a\u06a9\u0644\u06cc\u0641 \u0637\u0628\u0642 \u0646\u0638\u0631 \u0622\u06cc\u062a \u0627\u0644\u0644\u0647 \u062e\u0627\u0645\u0646\u0647 \u0627\u06cc \u0648 \u06cc\u0627 \u0622\u06cc\u062a \u0627\u0644\u0644\u0647 \u0633\u06cc\u0633\u062a\u0627\u0646\u06cc \u060c \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u0628\u0632\u0627\u0631 &nbsp;<b>\u067e\u06cc\u0645\u0627\u06cc\u0634 \u0632\u0645\u0627\u0646</b>&nbsp; \u062a\u0627\u0631\u06cc\u062e \u0634\u0631\u0648\u0639 \u0631\u0627 \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0631\u062f\u0647 \u0648 \u0637\u0628\u0642 \u0646\u0638\u0631 \u0628\u0647 \u0645\u062f\u062a \u0632\u0645\u0627\u0646 \u0645\u0634\u062e\u0635 \u0634\u062f\u0647 \u067e\u06cc\u0645\u0627\u06cc\u0634 \u06a9\u0646\u06cc\u062f.</font> </p>"));

		// Held in a final local so the other-apps listener can pass it to
		// MainActivity.isPackageInstalled. The other listeners call getActivity() when the click
		// happens instead.
		final Activity activity = getActivity();

		// Looked up before the animation block because five of the seven views it moves are among
		// these buttons and the views found above.
		Button surveyButton = (Button) rootView.findViewById(R.id.survey);
		Button otherAppsButton = (Button) rootView.findViewById(R.id.button1);
		Button instagramButton = (Button) rootView.findViewById(R.id.instagram);
		Button telegramButton = (Button) rootView.findViewById(R.id.telegram);

		// Slide the views in from the screen edges one after another
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Below API 14 this block is skipped, so the views appear in place with no motion. The
			// display size sets how far off-screen each view starts: width for horizontal slides
			// and height for vertical ones.
			DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
			final int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// A positive offset starts a view past the right edge and a negative one past the
			// left. For example, on a 1080-pixel-wide screen the image starts at 1080 and the
			// about text at -1080, and both animate to 0.
			imageView.setTranslationX(width);
			aboutText.setTranslationX(-width);
			surveyButton.setTranslationX(width);
			otherAppsButton.setTranslationX(-width);
			legalAgeText.setTranslationX(width);
			telegramButton.setTranslationY(height);
			instagramButton.setTranslationY(height);
			// Each ViewPropertyAnimator starts on its own without start(); only the delays differ.
			// The 300 ms slides begin between 100 and 1390 ms, so the last view settles at about
			// 1690 ms. A tension of 1.0 makes each view pass 0 slightly and then settle back.
			imageView.animate()
					.translationX(0)
					.setDuration(300L)
					.setInterpolator(new OvershootInterpolator(1.f))
					.setStartDelay(100);
			aboutText.animate()
					.translationX(0)
					.setDuration(300L)
					.setInterpolator(new OvershootInterpolator(1.f))
					.setStartDelay(350);
			surveyButton.animate()
					.translationX(0)
					.setDuration(300L)
					.setInterpolator(new OvershootInterpolator(1.f))
					.setStartDelay(600);
			otherAppsButton.animate()
					.translationX(0)
					.setDuration(300L)
					.setInterpolator(new OvershootInterpolator(1.f))
					.setStartDelay(850);
			// The two bottom buttons rise from one screen height below, with delays of 1050 and
			// 1150 ms, so they arrive close together.
			telegramButton.animate()
					.translationY(0)
					.setDuration(300L)
					.setInterpolator(new OvershootInterpolator(1.f))
					.setStartDelay(1050);
			instagramButton.animate()
					.translationY(0)
					.setDuration(300L)
					.setInterpolator(new OvershootInterpolator(1.f))
					.setStartDelay(1150);
			legalAgeText.animate()
					.translationX(0)
					.setDuration(300L)
					.setInterpolator(new OvershootInterpolator(1.f))
					.setStartDelay(1390);
		}

		// The shared FontManager instance supplies one typeface and a fontSize value, read as sp,
		// which is applied to each of the four buttons.
		FontManager fontManager = FontManager.getInstance(getActivity());
		surveyButton.setTypeface(fontManager.getTypeface());
		surveyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontManager.fontSize);
		surveyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The survey link opens only when NetworkUtils reports a connection. Otherwise a
				// short toast is shown and no event is logged, so the survey count covers only
				// clicks that start the browser intent.
				if (NetworkUtils.isNetworkConnected(getActivity())) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri
							.parse("http://age.sampleapps.example/#survey"));
					Answers.getInstance().logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "survey"));
					startActivity(browserIntent);
				} else {
					ToastHelper
							.showToast(getActivity(), "\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0628\u0647 \u0627\u064a\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u0648\u064a\u062f",
									ToastHelper.DURATION_SHORT);
				}
			}
		});

		otherAppsButton.setTypeface(fontManager.getTypeface());
		otherAppsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontManager.fontSize);
		otherAppsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the survey button, this logs before any check and makes no network check.
				Answers.getInstance().logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "others"));
				// If the named store package is installed, the intent uses its own URI scheme and
				// is pinned to that package with setPackage. Otherwise a plain https page opens in
				// whatever app handles it.
				if (MainActivity.isPackageInstalled("com.farsitel.bazaar",
						activity)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("bazaar://collection?slug=by_author&aid=sampledevs"));
					intent.setPackage("com.farsitel.bazaar");
					startActivity(intent);
				} else {
					Intent storePageIntent = new Intent(Intent.ACTION_VIEW);
					storePageIntent.setData(Uri
							.parse("https://cafebazaar.ir/developer/sampledevs/"));
					startActivity(storePageIntent);
				}

			}
		});

		instagramButton.setTypeface(fontManager.getTypeface());
		instagramButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontManager.fontSize);
		instagramButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "instagram"));
				Uri uri = Uri.parse("http://instagram.com/_u/sampledevs");
				Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

				// Pinning the intent to the app package makes startActivity throw
				// ActivityNotFoundException when that app is absent. That exception is what sends
				// control to the catch block.
				instagramIntent.setPackage("com.instagram.android");

				try {
					startActivity(instagramIntent);
				} catch (ActivityNotFoundException e) {
					/* If no Instagram app is available, we open their website instead. */
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/sampledevs")));
				}

			}
		});

		telegramButton.setTypeface(fontManager.getTypeface());
		telegramButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontManager.fontSize);
		telegramButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Answers.getInstance().logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "telegram"));
				// No package is set, so the system picks any handler registered for this https
				// URI.
				Intent telegramIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://telegram.me/sampledevs"));
				startActivity(telegramIntent);
			}
		});

		// Runs on every view creation, so the page view is logged again each time the fragment
		// rebuilds its view.
		Answers.getInstance().logContentView(new ContentViewEvent().putContentName("AboutUS").putContentType("Page").putContentId("page-about"));
		return rootView;
	}

	@Override
	public void onResume() {

		// The super call comes first, as the Fragment lifecycle requires before the view is
		// touched.
		super.onResume();

		// This requires the view returned by actionBar.getCustomView() to contain a TextView with id
		// textView1, or the cast result is null and the next line throws. Selecting it lets a
		// marquee-ellipsized TextView scroll.
		TextView titleView = (TextView) actionBar.getCustomView()
				.findViewById(R.id.textView1);
		titleView.setSelected(true);
		// Runs on every resume, so the title is rewritten each time the fragment returns to the
		// foreground.
		titleView.setText(R.string.title_activity_about);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The framework may call this before the view exists, which is why the action bar field is
		// checked against null below.
		super.setUserVisibleHint(isVisibleToUser);
		// This repeats the title update from onResume(), applied only when the flag turns true and
		// the view, with the action bar, has been made.
		if (isVisibleToUser && actionBar != null) {
			// This is the same lookup as in onResume() and needs the custom view to contain
			// textView1. When isVisibleToUser is false, nothing changes and the title keeps its
			// current text.
			TextView titleView = (TextView) actionBar.getCustomView()
					.findViewById(R.id.textView1);
			titleView.setSelected(true);
			titleView.setText(R.string.title_activity_about);
		}
	}

}
