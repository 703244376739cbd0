/*
 * Shows one dated entry as a child row under an expandable category header in a FlexibleAdapter
 * list, using a layout that switches between a display row and an edit bar. bindViewHolder fills
 * the title and a date, time and days-left line, highlights search matches, loads the avatar, and
 * on the second row schedules a long-click tutorial. The ViewHolder wires the clicks: a tap
 * animates the row out and opens BirthShowFragment, a long press shows Edit, Delete and Cancel,
 * Edit opens AddBirthFragment, and Delete asks in a dialog before it removes the entry from the
 * database, the parent header and the adapter. The handlers share only the entry id that bind
 * stores in view tags, where 0 marks the empty-list placeholder. filter matches search text after
 * converting Persian digits to ASCII.
 */
package com.torroza.sort;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;


import com.torroza.Circular.CircularImageView;
import com.torroza.mohasebe.AddBirthFragment;
import com.torroza.mohasebe.BirthShowFragment;
import com.torroza.mohasebe.MainActivity;
import com.torroza.mohasebe.R;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.FontManager;
import com.torroza.utils.HelpPreferences;
import com.torroza.utils.HistoryEntry;
import com.torroza.utils.MyTextView;
import com.torroza.utils.ToastHelper;
import com.torroza.utils.ViewAnimator;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.flexibleadapter.utils.FlexibleUtils;
import eu.davidea.viewholders.FlexibleViewHolder;
import eu.davidea.flexibleadapter.utils.Log;

import java.util.List;
import java.util.Locale;

import help.showcase.widget.DismissListener;
import help.showcase.widget.ShapeType;
import help.showcase.widget.ShowcaseContentListener;
import help.showcase.widget.ShowcaseView;

/**
 * Child item wrapping a HistoryEntry. Its header comes through setHeader or the public field, and
 * search and section membership come from IFilterable and ISectionable.
 */
public final class SubItem extends BaseItem implements IFilterable, ISectionable {

    /**
     * Parent header of this row. The delete handler assigns it directly when it builds a
     * replacement child, without calling setHeader.
     */
    public IHeader header;

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final View view, final FlexibleAdapter adapter) {
        // Each holder keeps the font settings, fragment manager, context and database of the item
        // that created it, and its listeners use those values for every row later bound to it.
        return new ViewHolder(view, adapter, fontSet, typeface, fragmentManager, context, getDatabase());
    }

    /**
     * Refills a possibly recycled holder. Every visibility that the click handlers change is set
     * again here, so old state from another row is not carried over.
     */
    @Override
    public final void bindViewHolder(final FlexibleAdapter adapter, final RecyclerView.ViewHolder holder, final int position, final List payloads) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        if (adapter.hasSearchText()) {
            Context context = viewHolder.itemView.getContext();
            // Here entry is the inherited field, because the local of the same name is declared
            // only below. The title is matched against the raw search text, while the details line
            // uses the digit-converted text.
            FlexibleUtils.highlightText(viewHolder.titleText, entry.title, adapter.mSearchText, context.getResources().getColor(R.color.actionbarBG));
        } else {
            viewHolder.titleText.setText(entry.title);
        }
        // From here on this local, taken from getEntry(), hides the inherited field for the rest
        // of the method and for the runnables below.
        final HistoryEntry entry = getEntry();
        final int id = entry.id;
        viewHolder.itemLayout.setVisibility(View.VISIBLE);
        // All three views get the same id. The row's click handlers read it from
        // deleteButton, so these tags must stay equal.
        viewHolder.deleteButton.setTag(id);
        viewHolder.itemLayout.setTag(id);
        viewHolder.editButton.setTag(id);
        // An id of 0 marks the placeholder row for an empty list. The click and long-click
        // handlers read this tag back and do nothing for 0, so the placeholder can never be
        // opened, edited or deleted.
        viewHolder.alarmIcon.setVisibility(View.GONE);
        if (id == 0) {
            viewHolder.detailsText.setText("لیست شما خالی است");
        } else {
            // Locale.US keeps the padded numbers in ASCII digits, for example hour 7 and minute
            // 5 become "07:05". That is why the search text is converted to ASCII digits before it
            // is highlighted here.
            final String details = entry.day + " " + entry.getMonthName() + " " + entry.year + " | "
                    + String.format(Locale.US, "%02d", entry.hour) + ":" +
                    String.format(Locale.US, "%02d", entry.minute) + " | " + entry.dayIndex + " روز مانده";
            if (adapter.hasSearchText()) {
                Context context = viewHolder.itemView.getContext();
                String newText = toWesternDigits(adapter.mSearchText);
                // For a search of ۰۷, the converted text 07 highlights the hour in a line such as
                // "… | 07:05 | …".
                FlexibleUtils.highlightText(viewHolder.detailsText, details, newText, context.getResources().getColor(R.color.actionbarBG));
            } else {
                viewHolder.detailsText.setText(details);
            }
            // Hidden above for every row, the icon shows again only for an entry whose disable is 1.
            if (entry.disabled == 1)
                viewHolder.alarmIcon.setVisibility(View.VISIBLE);
            // The second row gets the long-click hint
            if (position == 1) {
                // context here is the item's own field, cast to Activity. The Context local used
                // for highlighting is scoped to its if block and is not visible here.
                final ShowcaseView.Builder builder = new ShowcaseView.Builder((Activity) context);
                builder.showcaseId = "list_long_click";
                builder.target = viewHolder.itemLayout;
                final ShowcaseView.Builder tutorialBuilder = builder.setContentListener(new ShowcaseContentListener() {
                    @Override
                    public final void onContentCreated(View view) {
                        MyTextView helpText = (MyTextView) view.findViewById(R.id.helpText);
                        helpText.setGravity(Gravity.CENTER);
                        helpText.setText("جهت مشاهده اطلاعات رویداد بر روی آن لمس کوتاه کنید.\nو جهت ویرایش و یا حذف رویداد آن را لمس طولانی کنید.");
                    }
                });
                tutorialBuilder.dismissOnTouch = true;
                tutorialBuilder.shape = ShapeType.ROUNDED_RECTANGLE;
                tutorialBuilder.dismissListener = new DismissListener() {
                    @Override
                    public final void onDismiss(String s) {
                        // Dismissing the hint long-clicks the row itself, so the user then sees
                        // the edit bar that the hint describes.
                        viewHolder.itemLayout.performLongClick();
                    }

                    @Override
                    public final void onSkipped(String s) {
                    }
                };
                final ShowcaseView tutorial = tutorialBuilder.build();
                final HelpPreferences helpPreferences = new HelpPreferences((Activity) context);
                // The check runs 500 ms after binding. The hint appears only if the nav_draw
                // showcase was already shown and HelpPreferences still allows help flag 256.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (tutorial.wasShown("nav_draw") && helpPreferences.shouldShowHelp(256)) {
                            tutorial.show();
                        }
                    }
                }, 500);
            }
        }
        // Copied to a final local so that the posted runnable can read it.
        final String fileName = entry.fileName;
        // The image is set on a later pass of the message queue rather than during the bind
        // itself. "no", or a file that does not resolve to a URI, selects the bundled default avatar.
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                if (fileName.equals("no")) {
                    viewHolder.avatar.setImageResource(R.drawable.avatar);
                } else {
                    if (entry.getFileUri() != null) {
                        viewHolder.avatar.setImageURI(entry.getFileUri());
                    } else {
                        viewHolder.avatar.setImageResource(R.drawable.avatar);
                    }
                }

            }
        });
        // Resetting both layouts means a recycled holder that was left showing the edit bar comes
        // back as a normal row.
        viewHolder.itemLayout.setVisibility(View.VISIBLE);
        viewHolder.editLayout.setVisibility(View.GONE);

    }

    /**
     * The database passed to the base class comes from DatesDatabaseHelper.getInstance, and
     * createViewHolder hands it on through getDatabase().
     */
    public SubItem(String id, final FontManager fontSet, Typeface typeface, FragmentManager fragmentManager, Context context) {
        super(id, fontSet, typeface, context, DatesDatabaseHelper.getInstance(context), fragmentManager);
    }

    @Override
    public final IHeader getHeader() {
        return header;
    }

    @Override
    public final void setHeader(IHeader header) {
        this.header = header;
    }

    // A change is reported when the bound entry differs
    @Override
    public final boolean shouldNotifyChange(IFlexible subItem) {
        // The cast expects the adapter to compare a SubItem only with another SubItem. Because
        // only hash codes are compared, two entries with equal hashes count as unchanged.
        SubItem newItem = (SubItem) subItem;
        return entry.hashCode() != newItem.entry.hashCode();
    }

    @Override
    public final int getLayoutRes() {
        // The layout holds both the display row (single1) and the edit bar (single2) that the
        // holder switches between.
        return R.layout.list_single;
    }

    @Override
    public final boolean filter(String filter) {
        // Title and month name are matched against the lower-cased filter as typed, and month, day
        // and year use the digit-converted copy. Example: ۱۲ becomes 12, which matches month 12
        // and day 12 by prefix and any year containing 12. A filter of 1 also matches months 10
        // and 11 by prefix.
        filter = filter.toLowerCase().trim();
        String newFilter = toWesternDigits(filter);
        return title != null && title.toLowerCase().trim().contains(filter) ||
                String.valueOf(getEntry().month).toLowerCase().startsWith(newFilter) ||
                String.valueOf(getEntry().year).toLowerCase().contains(newFilter) ||
                String.valueOf(getEntry().day).toLowerCase().startsWith(newFilter) ||
                entry.getMonthName().toLowerCase().startsWith(filter);
    }

    // Replaces Persian digits with ASCII digits
    private static String toWesternDigits(String filter) {
        // Index i pairs each Persian digit with its ASCII digit, so ۱۲ becomes 12. Any other
        // character passes through unchanged.
        char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        char[] persian = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
        for (int i = 0; i < 10; i++) {
            filter = filter.replace(persian[i], chars[i]);
        }
        return filter;
    }

    @Override
    public final String toString() {
        return "SubItem[" + super.toString() + "]";
    }

    /**
     * Holds one row's views and sets every listener once, at construction. Data for each row
     * reaches the listeners only through the id tags set in bindViewHolder and through
     * getAdapterPosition.
     */
    static final class ViewHolder extends FlexibleViewHolder {
        final CircularImageView avatar;
        public final ImageView alarmIcon;
        private final MyTextView titleText;
        private final MyTextView detailsText;
        final LinearLayout itemLayout;
        private final LinearLayout editLayout;
        private final Button cancelButton;
        private final Button deleteButton;
        private final Button editButton;

        private ViewHolder(View view, final FlexibleAdapter adapter, final FontManager fontSet, final Typeface typeface, final FragmentManager fragmentManager, final Context context, final DatesDatabaseHelper database) {
            super(view, adapter);
            this.avatar = (CircularImageView) view.findViewById(R.id.avatar);
            alarmIcon = (ImageView) view.findViewById(R.id.alarm);
            this.titleText = (MyTextView) view.findViewById(R.id.myTextView1);
            // The title is put in the selected state, which a TextView needs for marquee scrolling
            // when its layout enables marquee.
            this.titleText.setSelected(true);
            // The title is drawn 2 sp above and the details 3 sp below the chosen font size. For
            // example, 16 gives 18 and 13.
            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSet.fontSize + 2);
            this.detailsText = (MyTextView) view.findViewById(R.id.myTextView2);
            this.detailsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSet.fontSize - 3);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.single1);
            this.editLayout = (LinearLayout) view.findViewById(R.id.single2);
            this.cancelButton = (Button) view.findViewById(R.id.Cancel);
            this.editButton = (Button) view.findViewById(R.id.Edit);
            this.deleteButton = (Button) view.findViewById(R.id.Delete);
            this.cancelButton.setTypeface(typeface);
            this.deleteButton.setTypeface(typeface);
            this.editButton.setTypeface(typeface);
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    editLayout.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.VISIBLE);
                }
            });
            this.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // The id comes from the Edit button's own tag at click time. The fragment swap
                    // waits 400 ms before it runs.
                    final int id = (Integer) view.getTag();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            AddBirthFragment fragment = AddBirthFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", id);
                            fragment.setArguments(bundle);
                            // AddBirthFragment gets the id under the key "id". The back-stack
                            // entry lets back return to the list.
                            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack("edit").commit();
                        }
                    }, 400);
                }
            });
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // The id is fixed when Delete is tapped, but the adapter position is looked up
                    // only when yes is pressed.
                    final int id = (Integer) view.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_MyDialog);
                    final View dialogLayout = View.inflate(context, R.layout.my_dialog, null);
                    builder.setView(dialogLayout);
                    final AlertDialog dialog = builder.create();
                    // The title bar is removed before the dialog is shown.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    final Button yes = (Button) dialogLayout.findViewById(R.id.ok);
                    yes.setTypeface(typeface);
                    yes.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSet.fontSize);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // The position is read at confirm time because rows may have moved
                            // while the dialog was open. The parent and this item are both
                            // resolved before anything is removed.
                            final int currentPosition = getAdapterPosition();
                            ExpandableHeaderItem parent = (ExpandableHeaderItem) adapter.getExpandableOf(adapter.getItem(currentPosition));
                            SubItem currentSubItem = (SubItem) adapter.getItem(currentPosition);
                            ViewAnimator.circularReveal(dialogLayout, false, dialog);
                            // The edit bar becomes invisible rather than gone, so the row keeps
                            // its space until the adapter removes it.
                            editLayout.setVisibility(View.INVISIBLE);
                            if (currentSubItem != null) {
                                // Removing the item from the parent's own child list first is what
                                // lets the size check below see an empty header.
                                parent.subItems.remove(currentSubItem);
                            }
                            // The database row is deleted before the adapter changes, so the
                            // refill query below runs after the deletion.
                            database.deleteDate(id);
                            ((MainActivity) context).listChanged = true;
                            adapter.removeItem(currentPosition);
                            adapter.notifyItemRemoved(currentPosition);
                            // A header always keeps at least one child. When the last one is
                            // deleted, the first entry the database returns for the category is
                            // added back at the same position. Its id has the form "C3_B12" for
                            // category 3 and entry 12.
                            if (parent.subItems.size() == 0) {
                                List<HistoryEntry> result = database.getDatesByCategory(parent.category.id);
                                final HistoryEntry entry = result.get(0);
                                SubItem subItem = new SubItem("C" + parent.category.id + "_B" + entry.id, fontSet, typeface, fragmentManager, context);
                                subItem.title = entry.title;
                                subItem.setEntry(entry);
                                subItem.header = parent;
                                parent.addSubItem(subItem);
                                // The new child goes back in at the removed row's position, under
                                // the same header.
                                adapter.addItem(currentPosition, subItem);
                            }
                            ToastHelper.showToast((Activity) context, "با موفقیت حذف شد", ToastHelper.DURATION_SHORT);
                        }
                    });
                    final Button no = (Button) dialogLayout.findViewById(R.id.cancel);
                    no.setTypeface(typeface);
                    no.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSet.fontSize);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // No makes the same circularReveal(dialogLayout, false, dialog) call
                            // as yes and leaves the data and the row untouched.
                            ViewAnimator.circularReveal(dialogLayout, false, dialog);
                        }
                    });
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public final void onShow(DialogInterface dialogInterface) {
                            // The reveal starts only once the dialog is shown, when its layout is
                            // attached to a window.
                            ViewAnimator.circularReveal(dialogLayout, true, null);
                        }
                    });
                    dialog.show();
                }
            });
            this.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    int id = (Integer) deleteButton.getTag();
                    if (id != 0) {
                        final Bundle bundle = new Bundle();
                        bundle.putInt("id", id);
                        final BirthShowFragment fragment = BirthShowFragment.newInstance();
                        fragment.setArguments(bundle);
                        // The title starts after 100 ms, the avatar fade after 125 ms and the
                        // details after 150 ms. They end at 720, 645 and 770 ms, so the details
                        // listener fires after all three are done and only then replaces the list.
                        titleText.animate().translationX(2000).setInterpolator(new AnticipateOvershootInterpolator(1.2f)).setStartDelay(100).setDuration(620).start();
                        avatar.animate().alpha(0).setDuration(520).setStartDelay(125).setInterpolator(new DecelerateInterpolator()).start();
                        detailsText.animate().translationX(2000).setInterpolator(new AnticipateOvershootInterpolator(1.2f)).setStartDelay(150).setDuration(620)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public final void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        // BirthShowFragment gets the id under the key "id" and is
                                        // pushed onto the back stack, so back returns to the list.
                                        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack("view").commit();
                                    }

                                    @Override
                                    public final void onAnimationCancel(Animator animation) {

                                    }


                                    @Override
                                    public final void onAnimationRepeat(Animator animator) {
                                    }
                                }).start();
                    }
                }
            });
            this.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Forwarding to the row makes avatar taps and long presses pass through the
                    // same id checks as the row.
                    itemLayout.performClick();
                }
            });
            this.avatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    itemLayout.performLongClick();
                    return true;
                }
            });
            this.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    // For the placeholder the long press is returned as not consumed and nothing
                    // changes.
                    boolean consumed = false;
                    int id = (int) deleteButton.getTag();
                    if (id != 0) {
                        consumed = true;
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            // A 10 ms pulse confirms the long press when the device has a
                            // vibrator.
                            vibrator.vibrate(10);
                        }
                        // Swap the row for the edit bar of the same size
                        int width = itemLayout.getWidth();
                        int height = itemLayout.getHeight();
                        // Width and height are read before the row is hidden, and the edit bar
                        // then gets those exact pixel values, so the list height stays the same.
                        itemLayout.setVisibility(View.GONE);
                        editLayout.setVisibility(View.VISIBLE);
                        editLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                    }
                    return consumed;
                }
            });
        }

        @Override
        public final float getActivationElevation() {
            // This is 4 dp converted to pixels and rounded. A density of 2.0 gives 8 px, and 2.625
            // gives 10.5, which rounds to 11.
            return Math.round(itemView.getContext().getResources().getDisplayMetrics().density * 4.0f);
        }

        @Override
        public final void scrollAnimators(List<Animator> animators) {
            RecyclerView rv = mAdapter.getRecyclerView();
            // Alpha is set to 0 before the animators start, so the row does not first appear at
            // full opacity. With a layout manager 1080 px wide, the slide starts at 540.
            android.support.v4.view.ViewCompat.setAlpha(itemView, 0.0F);
            animators.add(ObjectAnimator.ofFloat(itemView, "alpha", new float[]{0.0F, 1.0F}));
            // Each row fades in from alpha 0 and slides from half of the list width to its resting x.
            animators.add(ObjectAnimator.ofFloat(itemView, "translationX", new float[]{0.5F * rv.getLayoutManager().getWidth(), 0.0F}));
            Log.v("Added RIGHT Animator");
        }
    }
}
