/*
 * Shows stored categories as expandable headers with their dated entries as sub items in a
 * RecyclerView, and drives the sort, search and close buttons found in the activity's custom
 * action bar view. onCreate wires those buttons and takes the shared adapter from MainActivity,
 * and onActivityCreated starts LoadRecordsTask, which reads categories from DatesDatabaseHelper
 * off the UI thread and then builds or reuses the FlexibleAdapter and sets it on the recycler.
 * Tapping search starts ReloadRecordsTask to fill allItems, and the text watcher added in onResume
 * filters the adapter against that list. Several fields and the Handler are static and so shared
 * across instances, and onPause removes the watcher and every pending handler callback.
 */
package com.torroza.mohasebe;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.torroza.sort.ExpandableHeaderItem;
import com.torroza.sort.OvershootAnimator;
import com.torroza.sort.SortUtils;
import com.torroza.sort.SubItem;
import com.torroza.utils.Category;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.FontManager;
import com.torroza.utils.HistoryEntry;
import com.torroza.utils.MyTextView;
import com.torroza.utils.ScrollViewWithMaxHeight;
import com.torroza.utils.StatefulRecyclerView;
import com.torroza.utils.ViewAnimator;
import com.torroza.utils.VibratorHelper;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.utils.Log;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import help.showcase.widget.DismissListener;
import help.showcase.widget.ShapeType;
import help.showcase.widget.ShowcaseContentListener;
import help.showcase.widget.ShowcaseView;

/**
 * List screen that shows each category as an expandable header with its entries as sub items. The
 * adapter is kept in mainActivity.adapter, and mainActivity.listChanged tells LoadRecordsTask whether
 * to rebuild that adapter or reuse it.
 */
public final class RecordListFragment extends Fragment {

    /**
     * Static, so it is shared by every instance. onPause() clears all of its pending callbacks,
     * including ones posted by another instance.
     */
    static final Handler handler = new Handler();
    /**
     * Filled by ReloadRecordsTask with a header per category and each of its sub items, expanded
     * or not. It is the list adapter.filterItems searches, and its size decides whether
     * ReloadRecordsTask reads the database again.
     */
    private final List<AbstractFlexibleItem> allItems = new ArrayList<>();
    /**
     * Built by LoadRecordsTask with one ExpandableHeaderItem per category, carrying sub items only
     * for expanded categories. It is cleared at the start of each rebuild and is the list a new
     * adapter is created from.
     */
    final List<AbstractFlexibleItem> headerItems = new ArrayList<>();
    StatefulRecyclerView recyclerView;
    EditText searchText;
    MainActivity mainActivity;
    /**
     * Starts as mainActivity.adapter, which is null before the first load; LoadRecordsTask
     * replaces it when it is null or mainActivity.listChanged is set.
     */
    FlexibleAdapter<AbstractFlexibleItem> adapter;
    private View rootView;
    /**
     * Static, like textSettings and prefs below: set in onCreate and read by every instance, the
     * sort dialog and both background tasks.
     */
    static Typeface typeface;
    static FontManager textSettings;
    static SharedPreferences prefs;
    /**
     * Created in onStart, added to searchText in onResume and removed in onPause; onStart runs
     * before onResume, so the watcher exists by the time it is added.
     */
    private TextWatcher searchWatcher;
    /**
     * Static, so setUserVisibleHint on a new instance can use the action bar stored by an earlier
     * instance's onCreate.
     */
    private static android.support.v7.app.ActionBar actionBar;

    private ImageView sortButton;
    private ImageView closeButton;
    private ImageView searchButton;
    /**
     * The sort and close handlers cross-fade these two views: search fades from actionContainer to
     * actionContextBar, and close fades back the other way.
     */
    static RelativeLayout actionContainer;
    static RelativeLayout actionContextBar;
    /**
     * Singleton from DatesDatabaseHelper.getInstance, read from the background threads of both
     * tasks.
     */
    private static DatesDatabaseHelper dataStore;

    // Loads shared settings and wires the action bar buttons
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textSettings = FontManager.getInstance(getActivity());
        typeface = textSettings.getTypeface();
        prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        dataStore = DatesDatabaseHelper.getInstance(getActivity());
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // When the action bar or its custom view is absent, none of the button fields or
        // searchText are set and no listeners are attached; onResume and onPause test those fields
        // for null before using them.
        View actionBarView = null;
        if(actionBar != null){
            actionBarView = actionBar.getCustomView();
        }
        if (actionBarView != null) {
            sortButton = (ImageView) actionBarView.findViewById(R.id.sort);
            searchButton = (ImageView) actionBarView.findViewById(R.id.search);
            closeButton = (ImageView) actionBarView.findViewById(R.id.close);
            actionContainer = (RelativeLayout) actionBarView.findViewById(R.id.action_container);
            actionContextBar = (RelativeLayout) actionBarView.findViewById(R.id.action_context_bar);
            // Opens a sort dialog preselected from the saved "sortTypeName" and "sortByName"
            // preferences (defaults "asc" and "byid"); OK saves the choice and reorders the sub
            // items already in the adapter.
            sortButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VibratorHelper.vibrate(getActivity());
                    final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_MyDialog);
                    final View dialogView = View.inflate(getActivity(), R.layout.sortdialog, null);
                    dialogBuilder.setView(dialogView);
                    final android.support.v7.app.AlertDialog dialog = dialogBuilder.create();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    final RadioGroup orderGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroup1);
                    final RadioGroup byGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroup2);
                    // SortUtils.parseSortOrder and parseSortBy turn the stored strings into the
                    // radio ids to check, so the dialog opens on the current sort.
                    orderGroup.check(SortUtils.parseSortOrder(prefs.getString("sortTypeName", "asc")));
                    byGroup.check(SortUtils.parseSortBy(prefs.getString("sortByName", "byid")));

                    final RadioButton ascButton = (RadioButton) dialogView.findViewById(R.id.asc);
                    final RadioButton descButton = (RadioButton) dialogView.findViewById(R.id.desc);
                    final RadioButton bynameButton = (RadioButton) dialogView.findViewById(R.id.byname);
                    final RadioButton byidButton = (RadioButton) dialogView.findViewById(R.id.byid);
                    final RadioButton byageButton = (RadioButton) dialogView.findViewById(R.id.byage);
                    final RadioButton bytobirthButton = (RadioButton) dialogView.findViewById(R.id.bytobirth);
                    final RadioButton bymonthButton = (RadioButton) dialogView.findViewById(R.id.bymonth);


                    // Each radio button gets the shared FontManager typeface and its fontSize in
                    // sp, the same styling used for searchText and both dialog buttons.
                    ascButton.setTypeface(typeface);
                    ascButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    descButton.setTypeface(typeface);
                    descButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    bynameButton.setTypeface(typeface);
                    bynameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    byidButton.setTypeface(typeface);
                    byidButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    byageButton.setTypeface(typeface);
                    byageButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    bytobirthButton.setTypeface(typeface);
                    bytobirthButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    bymonthButton.setTypeface(typeface);
                    bymonthButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);

                    final Button okButton = (Button) dialogView.findViewById(R.id.ok);
                    okButton.setTypeface(typeface);
                    // Screen width and height in pixels serve as the starting offsets of the
                    // slide-in animations further down.
                    final DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                    final int width = metrics.widthPixels;
                    final int height = metrics.heightPixels;
                    final LinearLayout linearLayout1 = (LinearLayout) dialogView.findViewById(R.id.LinearLayout1);
                    final ScrollViewWithMaxHeight scroll = (ScrollViewWithMaxHeight) dialogView.findViewById(R.id.dialogScroll);
                    final View hr = dialogView.findViewById(R.id.hr);
                    final LinearLayout linearLayout2 = (LinearLayout) dialogView.findViewById(R.id.LinearLayout2);
                    final Button cancelButton = (Button) dialogView.findViewById(R.id.cancel);
                    okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            int orderResult = orderGroup.getCheckedRadioButtonId();
                            int byResult = byGroup.getCheckedRadioButtonId();
                            // Saved before sorting, so both tasks read the same order on their
                            // next run: LoadRecordsTask in doInBackground and ReloadRecordsTask in
                            // onPreExecute.
                            SortUtils.saveSortPreferences(prefs, orderResult, byResult);
                            // Any checked id other than R.id.desc, including -1 when nothing is
                            // checked, counts as ascending.
                            boolean isAsc = true;
                            if (orderResult == R.id.desc) {
                                isAsc = false;
                            }
                            // The adapter's list is copied before sorting, so the sort never
                            // reorders adapter.mItems directly.
                            List<AbstractFlexibleItem> adapterItems = new ArrayList<>();
                            adapterItems.addAll(Collections.unmodifiableList(adapter.mItems));

                            // The default branch catches any id not listed, such as -1 from an
                            // empty group, and sorts by id exactly as R.id.byid does.
                            switch (byResult) {
                                case R.id.byage:
                                    if (isAsc) {
                                        Collections.sort(adapterItems, SortUtils.ageAscending);
                                    } else {
                                        Collections.sort(adapterItems, SortUtils.ageDescending);
                                    }
                                    break;
                                case R.id.byid:
                                    if (isAsc) {
                                        Collections.sort(adapterItems, SortUtils.idAscending);
                                    } else {
                                        Collections.sort(adapterItems, SortUtils.idDescending);
                                    }
                                    break;
                                case R.id.bymonth:
                                    if (isAsc) {
                                        Collections.sort(adapterItems, SortUtils.monthAscending);
                                    } else {
                                        Collections.sort(adapterItems, SortUtils.monthDescending);
                                    }
                                    break;
                                case R.id.byname:
                                    if (isAsc) {
                                        Collections.sort(adapterItems, SortUtils.nameAscending);
                                    } else {
                                        Collections.sort(adapterItems, SortUtils.nameDescending);
                                    }
                                    break;
                                case R.id.bytobirth:
                                    if (isAsc) {
                                        Collections.sort(adapterItems, SortUtils.daysLeftAscending);
                                    } else {
                                        Collections.sort(adapterItems, SortUtils.daysLeftDescending);
                                    }
                                    break;
                                default:
                                    if (isAsc) {
                                        Collections.sort(adapterItems, SortUtils.idAscending);
                                    } else {
                                        Collections.sort(adapterItems, SortUtils.idDescending);
                                    }
                                    break;
                            }

                            // position counts headers too. Each SubItem goes to its index in the
                            // sorted copy, and header items are never passed to adapter.updateItem.
                            int position = 0;
                            for (final AbstractFlexibleItem item : adapterItems) {
                                if (item instanceof SubItem) {
                                    adapter.updateItem(position, item);
                                }
                                position++;
                            }
                            // After the per-position updates, notifyDataSetChanged rebinds every
                            // visible row so the new order shows.
                            adapter.notifyDataSetChanged();

                            // The same call the cancel button makes, so OK and cancel leave the
                            // dialog the same way; the show listener uses true with no dialog.
                            ViewAnimator.circularReveal(dialogView, false, dialog);
                        }
                    });
                    cancelButton.setTypeface(typeface);
                    cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ViewAnimator.circularReveal(dialogView, false, dialog);
                        }
                    });
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            ViewAnimator.circularReveal(dialogView, true, null);
                        }
                    });
                    // Each boolean pairs with its offset: false with a width, true with a height.
                    // linearLayout1 starts at the negative width, and the last argument grows from
                    // 350 to 900 down the list.
                    ViewAnimator.slideIn(linearLayout1, false, width * -1, 350);
                    ViewAnimator.slideIn(scroll, true, height, 550);
                    ViewAnimator.slideIn(hr, false, width, 750);
                    ViewAnimator.slideIn(linearLayout2, false, width, 750);
                    ViewAnimator.slideIn(okButton, true, height, 850);
                    ViewAnimator.slideIn(cancelButton, true, height, 900);
                    dialog.show();
                    // log sort button use
                    Answers.getInstance().logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "sort"));
                }
            });
            searchText = (EditText) actionBarView.findViewById(R.id.searchText);
            // Switches the action bar to the context bar and focuses searchText, then starts
            // ReloadRecordsTask so allItems is loaded before the watcher filters against it, and
            // finally builds the "search" showcase prompt pointing at searchText.
            searchButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VibratorHelper.vibrate(getActivity());
                    ViewAnimator.crossFade(actionContainer, actionContextBar);
                    searchText.requestFocus();
                    new ReloadRecordsTask().execute();
                    ShowcaseView.Builder builder = new ShowcaseView.Builder(getActivity());
                    builder.showcaseId = "search";
                    builder.target = searchText;
                    builder = builder.setContentListener(new ShowcaseContentListener() {
                        @Override
                        public void onContentCreated(View view) {
                            // Fills the prompt's helpText view with a centered, multi-line help
                            // message for the search box.
                            MyTextView hint = (MyTextView) view
                                    .findViewById(R.id.helpText);
                            hint.setGravity(Gravity.CENTER);
                            hint.setText("جهت جست‌وجو میتوانید\nیک عنوان وارد کنید : ازدواج \n" +
                                    "یک سال وارد کنید : 96 \nیک ماه وارد کنید : مرداد،5 \nیک روز " +
                                    "وارد کنید : 30");
                        }
                    });
                    builder.dismissOnTouch = true;
                    builder.shape = ShapeType.ROUNDED_RECTANGLE;
                    builder.dismissListener = new DismissListener() {
                        @Override
                        public void onDismiss(String showcaseId) {
                            // Runs after the prompt is dismissed: searchText is made focusable and
                            // focused again, and the soft keyboard is requested for it; imm can be
                            // null, so it is checked first.
                            searchText.setFocusable(true);
                            searchText.setFocusableInTouchMode(true);
                            searchText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }

                        @Override
                        public void onSkipped(String showcaseId) {
                        }
                    };

                    final ShowcaseView prompt = builder.build();
                    // When prompt.isShownBefore() is true the keyboard is shown right away. Otherwise it is
                    // shown from the onDismiss callback set on builder.dismissListener.
                    if (prompt.isShownBefore()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }

                    // getActivity() is checked because the fragment can be gone 350 ms later. onPause() also
                    // removes this runnable.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                prompt.show();
                            }

                        }
                    }, 350);
                    // log search button use
                    Answers.getInstance().logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "search"));
                }
            });
            searchText.setTypeface(typeface);
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
            // Reverses the search: cross-fades back to actionContainer, clears focus, and 100 ms
            // later hides the keyboard and empties searchText. Emptying the text reaches the
            // watcher's empty-query branch while it is registered, which sets listChanged and
            // reruns LoadRecordsTask to bring back the unfiltered list.
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VibratorHelper.vibrate(getActivity());
                    ViewAnimator.crossFade(actionContextBar, actionContainer);
                    searchText.clearFocus();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                            }
                            searchText.setText("");
                        }
                    }, 100);
                }
            });
        }
        // Runs whether or not the custom view existed. adapter can still be null here, and
        // LoadRecordsTask then builds one.
        mainActivity = (MainActivity) getActivity();
        adapter = mainActivity.adapter;

    }

    // Inflates the recycler layout once and reuses it afterwards
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recycler, container, false);
            recyclerView = (StatefulRecyclerView) rootView.findViewById(R.id.recycler_view);
            SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(getActivity());
            // Item prefetch is turned off on the layout manager, so rows are laid out only when
            // they come on screen.
            layoutManager.setItemPrefetchEnabled(false);
            recyclerView.setHasFixedSize(true); //Size of RV will not change
            recyclerView.setLayoutManager(layoutManager);
            final DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setItemAnimator(new OvershootAnimator((byte) 0));
            // The recycler keeps up to 250 off-screen item views before returning them to the
            // shared pool.
            recyclerView.setItemViewCacheSize(250);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        //defining search listener
        searchWatcher = new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The query is lowercased before both branches, so a query made only of spaces
                // counts as not empty.
                text = text.toString().toLowerCase();
                if (text == null || text.toString().isEmpty()) {
                    // An empty query sets listChanged so LoadRecordsTask rebuilds the adapter from
                    // headerItems instead of returning 2.
                    mainActivity.listChanged = true;
                    new LoadRecordsTask().execute();
                    adapter.mSearchText = "";
                    //Reset previous Filter
                    adapter.mOldSearchText = "oldsrch";
                } else if (adapter.hasNewSearchText(text.toString())) {
                    adapter.mSearchText = text.toString().trim().toLowerCase(Locale.getDefault());
                    adapter.filterItems(allItems);
                }
                // The soft input mode follows adapter.hasSearchText() on every change, including the
                // empty-query case.
                if (adapter.hasSearchText()) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // adapter is null before the first load finishes, so its state is saved only once it
        // exists; the fragment's own state is saved after it.
        if (adapter != null) {
            adapter.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && adapter != null) {
            // Restores the adapter's saved state
            adapter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // rootView is set only once onCreateView has inflated the layout, and LoadRecordsTask sets
        // its adapter on recyclerView, which comes from that layout.
        if (rootView != null) {
            new LoadRecordsTask().execute();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs actionBar and its custom view from onCreate(Bundle).
        final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
        titleView.setSelected(true);
        titleView.setText(R.string.title_activity_list);
        if (sortButton != null) {
            // The second argument is 600 for the sort button and 750 for the search button below,
            // with 300 as the first argument for both.
            ViewAnimator.slideInWithDelay(sortButton, 300, 600);
            // Posted on the shared handler, so onPause() cancels it if the fragment leaves within 1000
            // ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        // getActivity() is checked because this runs 1000 ms later and the
                        // fragment may have been detached by then.
                        ShowcaseView.Builder builder = new ShowcaseView.Builder(getActivity());
                        builder.showcaseId = "sort";
                        builder.target = sortButton;
                        builder = builder.setContentListener(new ShowcaseContentListener() {
                            @Override
                            public void onContentCreated(View view) {
                                MyTextView hint = (MyTextView) view
                                        .findViewById(R.id.helpText);
                                hint.setGravity(Gravity.CENTER);
                                hint.setText("از این قسمت ، لیست رویدادها را مرتب سازی نمایید.");
                            }
                        }).withDefaults();

                        builder.dismissOnTouch = true;
                        ShowcaseView prompt = builder.build();

                        // The sort hint shows only if the button is still visible and both
                        // prompt.wasShown checks, "list_long_click" and "nav_draw", return true.
                        if (sortButton != null && sortButton.getVisibility() == View.VISIBLE && prompt.wasShown("list_long_click")
                                && prompt.wasShown("nav_draw")) {
                            prompt.show();
                        }
                    }
                }
            }, 1000);
        }

        if (searchButton != null) {
            ViewAnimator.slideInWithDelay(searchButton, 300, 750);
        }
        if (searchText != null) {
            // Paired with removal in onPause(), so the same watcher is not registered twice across
            // repeated calls.
            searchText.addTextChangedListener(searchWatcher);
        }
    }

    /**
     * Plain factory with no arguments bundle; every setting comes from the shared preferences and
     * MainActivity.
     */
    public static RecordListFragment newInstance() {
        return new RecordListFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && actionBar != null) {
            final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
            titleView.setSelected(true);
            titleView.setText(R.string.title_activity_list);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides both buttons over 100 and the context bar over 300, in the same units the other
        // ViewAnimator calls use.
        if (searchButton != null) {
            ViewAnimator.fadeOutAndHide(searchButton, 100);
        }
        if (sortButton != null) {
            ViewAnimator.fadeOutAndHide(sortButton, 100);
        }
        if (actionContextBar != null) {
            ViewAnimator.fadeOutAndHide(actionContextBar, 300);
        }
        // actionContainer is GONE only while search is open, so leaving the screen during a search
        // brings the normal bar back.
        if (actionContainer != null && actionContainer.getVisibility() == View.GONE) {
            ViewAnimator.slideInWithDelay(actionContainer, 300, -1);
        }
        // Matches the add in onResume, so an unregistered watcher cannot react to text set while
        // the fragment is paused.
        if (searchText != null) {
            searchText.removeTextChangedListener(searchWatcher);
        }
        // Passing null removes every pending runnable, including the 350 ms search prompt, the 100
        // ms close cleanup and the 1000 ms sort hint.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Loads headerItems in the background, then builds or reuses the adapter on the UI thread. The
     * result 2 means nothing was reloaded and 1 means headerItems was rebuilt; onPostExecute
     * ignores it and checks adapter and listChanged again.
     */
    final class LoadRecordsTask extends AsyncTask {

        /**
         * Read from prefs inside doInBackground, unlike ReloadRecordsTask, which reads them in
         * onPreExecute.
         */
        private String sortBy;
        private String sortType;

        protected Object doInBackground(final Object[] params) {
            // For example, when the fragment is recreated while MainActivity still holds an
            // adapter and listChanged is false, this returns 2 without touching the database, and
            // onPostExecute only reattaches that adapter.
            if (adapter != null && !mainActivity.listChanged) {
                return 2;
            }
            headerItems.clear();
            sortType = prefs.getString("sortTypeName", "asc");
            sortBy = prefs.getString("sortByName", "byid");
            // The argument false here differs from ReloadRecordsTask's getCategories(true), so the
            // two lists can hold different categories.
            for (final Category category : dataStore.getCategories(false)) {
                final ExpandableHeaderItem header = new ExpandableHeaderItem("HEAD" + category.id, textSettings, typeface, getActivity(), mFragmentManager);
                header.title = category.name;
                header.category = category;
                // The stored flag is an int; only the value 1 means expanded, and any other value
                // leaves the header collapsed.
                header.expanded = category.expanded == 1;
                headerItems.add(header);
                // Sub items are only loaded for expanded categories
                if (category.expanded == 1) {
                    List<HistoryEntry> entries = dataStore.getDatesByCategory(category.id);
                    // Entries are sorted with the saved preferences, so the first load shows the
                    // order last chosen in the sort dialog.
                    SortUtils.sortList(entries, sortType, sortBy);
                    for (int j = 0; j < entries.size(); j++) {
                        HistoryEntry entry = entries.get(j);
                        // Sub item id joins category id and entry id: category 3, entry 12 gives
                        // "C3_B12".
                        final SubItem subItem = new SubItem("C" + category.id + "_" + "B" + entry.id, textSettings, typeface, mFragmentManager, getActivity());
                        subItem.title = entry.title;
                        subItem.setEntry(entry);
                        subItem.header = header;
                        header.addSubItem(subItem);
                    }
                }
            }
            // Result 1 marks a rebuilt headerItems, but onPostExecute does not read it.
            return 1;
        }

        protected void onPostExecute(final Object result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
            // once; getActivity() must still be attached here.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds and configures the adapter on first load or after a reload request
                    if (adapter == null || mainActivity.listChanged) {
                        adapter = new FlexibleAdapter<>(headerItems);
                        Log.i("Set autoCollapseOnExpand=%s", false);
                        adapter.collapseOnExpand = false;
                        // animateFromObserver and multiRange are set only around the expansion loop and reset right after it.
                        adapter.animateFromObserver = true;
                        adapter.multiRange = true;
                        // adapter.getItemCount() is read again on every pass, so the bound follows the item
                        // count as it changes inside the loop.
                        for (int position = 0; position < adapter.getItemCount(); position++) {
                            IFlexible item = adapter.getItem(position);
                            // headersShown becomes true once any visible header is found, and it
                            // decides below whether showAllHeaders is called.
                            if (!adapter.headersShown && FlexibleAdapter.isHeader(item) && !item.isHidden()) {
                                adapter.headersShown = true;
                            }
                            // Expanding inserts the header's sub items after position, so later
                            // passes of the loop visit them before reaching the next header.
                            if (FlexibleAdapter.isExpanded(item)) {
                                adapter.expand(position, true, false);
                            }
                        }
                        adapter.multiRange = false;
                        adapter.animateFromObserver = false;
                        Log.i("Set setAutoScrollOnExpand=%s", true);
                        adapter.scrollOnExpand = true;
                        Log.i("Set animateToLimit=%s", Integer.MAX_VALUE);
                        adapter.mAnimateToLimit = Integer.MAX_VALUE;
                        Log.i("Set notifyMoveOfFilteredItems=%s", false);
                        adapter.notifyMoveOfFilteredItems = false;
                        Log.i("Set animationOnScrolling=%s", true);
                        // Only the last assignments take effect: shouldAnimate ends true and
                        // onlyEntryAnimation ends true.
                        adapter.onlyEntryAnimation = false;
                        adapter.shouldAnimate = true;
                        Log.i("Set onlyEntryAnimation=%s", true);
                        adapter.shouldAnimate = true;
                        adapter.onlyEntryAnimation = true;
                        Log.i("Set animationEntryStep=%s", true);
                        adapter.entryStep = true;
                        Log.i("Set animationDelay=%s", 140L);
                        // The step delay, duration and initial delay are 140, 700 and 100, passed
                        // as longs.
                        adapter.mStepDelay = 140L;
                        Log.i("Set animationDuration=%s", 700L);
                        adapter.mDuration = 700L;
                        Log.i("Set animationInitialDelay=%s", 100L);
                        adapter.mInitialDelay = 100L;
                        OvershootInterpolator interpolator = new OvershootInterpolator(1.2f);
                        Log.i("Set animationInterpolator=%s",
                                FlexibleUtils.getClassName(interpolator));
                        adapter.mInterpolator = interpolator;
                        Log.i("Set animationOnReverseScrolling=%s", true);
                        adapter.isReverseEnabled = true;
                        // Published back so a new instance picks up the same adapter in onCreate(Bundle)
                        // instead of rebuilding it.
                        mainActivity.adapter = adapter;
                        // Cleared so later LoadRecordsTask runs return 2 and keep this adapter
                        // until something sets listChanged again, as emptying the search box does.
                        mainActivity.listChanged = false;
                    }
                    // Runs for a reused adapter too, so a recreated view always gets the current
                    // adapter.
                    recyclerView.setAdapter(adapter);
                    // showAllHeaders runs only when the expansion loop found no visible header,
                    // and never on a reused adapter that already had headersShown set.
                    if (!adapter.headersShown) {
                        Log.i("showAllHeaders at startup");
                        adapter.showAllHeaders();
                    }
                }
            });
        }
    }

    /**
     * Fills allItems with every returned category and all of its entries for search filtering.
     * onPostExecute is empty, so the screen changes only when the watcher filters against the
     * list.
     */
    final class ReloadRecordsTask extends AsyncTask {

        private String sortBy;
        private String sortType;

        protected Object doInBackground(final Object[] params) {
            // LoadRecordsTask clears listChanged after a rebuild, so allItems is read again only
            // when it is empty or a change is still pending.
            if (allItems.size() != 0 && !mainActivity.listChanged) {
                return 1;
            }
            allItems.clear();
            for (final Category category : dataStore.getCategories(true)) {
                final ExpandableHeaderItem header = new ExpandableHeaderItem("HEAD" + category.id, textSettings, typeface, getActivity(), mFragmentManager);
                header.title = category.name;
                header.category = category;
                header.expanded = category.expanded == 1;
                allItems.add(header);
                // Entries are loaded for every category whatever its expanded flag, unlike
                // LoadRecordsTask, so search can match entries under collapsed headers.
                List<HistoryEntry> entries = dataStore.getDatesByCategory(category.id);
                // sortType and sortBy were set in onPreExecute, which runs before doInBackground,
                // so the fields hold the saved sort here.
                SortUtils.sortList(entries, sortType, sortBy);
                for (int j = 0; j < entries.size(); j++) {
                    HistoryEntry entry = entries.get(j);
                    final SubItem subItem = new SubItem("C" + category.id + "_" + "B" + entry.id, textSettings, typeface, mFragmentManager, getActivity());
                    subItem.title = entry.title;
                    subItem.setEntry(entry);
                    subItem.header = header;
                    header.addSubItem(subItem);
                }
            }
            return 1;
        }

        protected void onPostExecute(final Object result) {
        }

        @Override
        protected void onPreExecute() {
            //Retrieve current sort settings
            sortType = prefs.getString("sortTypeName", "asc");
            sortBy = prefs.getString("sortByName", "byid");
        }
    }

}
