/*
 * A draggable list row for one category that shows its name and an eye toggle, which hides or
 * shows the category by writing the change straight to the database. The item's identity is its
 * itemId, while shouldNotifyChange compares the categories' hash codes to decide whether an
 * existing row is rebound. Binding the row at position 1 also builds a guide aimed at the drag
 * handle and shows it 600 ms later. The view holder shows and registers the drag handle only when
 * the adapter allows handle dragging, and removes it from the layout otherwise.
 */
package com.torroza.sort;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;


import com.torroza.mohasebe.MainActivity;
import com.torroza.mohasebe.R;
import com.torroza.utils.Category;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.MyTextView;
import com.torroza.utils.ToastHelper;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import help.showcase.widget.ShapeType;
import help.showcase.widget.ShowcaseContentListener;
import help.showcase.widget.ShowcaseView;

public final class CatItem extends AbstractFlexibleItem
{
    public final Category category;
    final Context context;
    final DatesDatabaseHelper database;
    /**
     * Both animated eye icons are created once per item and reused on every bind; the one matching
     * the state before a click is the one started by that click.
     */
    final AnimatedVectorDrawableCompat visibleIcon,
              hiddenIcon;
    private final String itemId;

    public CatItem(String itemId, Category category, Context context)
    {
        this.category = category;
        // Every category row is marked draggable; the view holder still hides the handle when
        // handle dragging is off.
        setDraggable(true);
        this.context = context;
        this.itemId = itemId;
        // Obtained from DatesDatabaseHelper.getInstance instead of being passed in, unlike the
        // helpers given to the header items.
        database = DatesDatabaseHelper.getInstance(context);
        visibleIcon = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_trimclip_eye_visible_to_masked);
        hiddenIcon = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_trimclip_eye_masked_to_visible);
    }

    @Override
    public final boolean equals(Object o)
    {
        // Only another CatItem can match, and only by id; category contents are left to
        // shouldNotifyChange.
        if (o instanceof CatItem)
        {
            CatItem inItem = (CatItem) o;
            return this.itemId.equals(inItem.itemId);
        }
        return false;
    }

    @Override
    public final boolean shouldNotifyChange(IFlexible newItem)
    {
        // The new item must be a CatItem or this cast throws a ClassCastException; equal category
        // hash codes mean the row is not rebound.
        CatItem other = (CatItem) newItem;
        return this.category.hashCode() != other.category.hashCode();
    }

    @Override
    public final int hashCode()
    {
        return itemId.hashCode();
    }

    @Override
    public final int getLayoutRes()
    {
        return R.layout.cat_item;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter)
    {
        return new CatViewHolder(view, adapter);
    }

    @Override
    public final void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads)
    {
        final CatViewHolder viewHolder = (CatViewHolder) holder;
        viewHolder.titleView.setText(category.name);
        viewHolder.titleView.setEnabled(isEnabled());
        // The guide is attached only when adapter position 1 is bound, and it is built again each
        // time that position is rebound.
        if(position==1)
        {
            // Guide pointing at the drag handle, shown on the second item
            ShowcaseView.Builder builder = new ShowcaseView.Builder((Activity) context);
            builder.showcaseId = "cat_drag";
            builder.target = viewHolder.dragHandle;
            ShowcaseView.Builder tourBuilder = builder.setContentListener(new ShowcaseContentListener() {
                @Override
                public final void onContentCreated(View view) {
                    MyTextView myTextView = (MyTextView) view.findViewById(R.id.helpText);
                    myTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    myTextView.setText("\u0628\u0627 \u06a9\u0634\u06cc\u062f\u0646 \u0647\u0631 \u062f\u0633\u062a\u0647 \u0628\u0646\u062f\u06cc \u0628\u0647 \u0628\u0627\u0644\u0627 \u06cc\u0627 \u067e\u0627\u06cc\u06cc\u0646 \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0686\u06cc\u062f\u0645\u0627\u0646 \u0627\u0648\u0644\u0648\u06cc\u062a \u0646\u0645\u0627\u06cc\u0634 \u0622\u0646 \u062f\u0631 \u0635\u0641\u062d\u0647 \u0627\u0635\u0644\u06cc \u0631\u0627 \u062a\u063a\u06cc\u06cc\u0631 \u062f\u0647\u06cc\u062f.");
                }
            });
            tourBuilder.dismissOnTouch = true;
            tourBuilder.shape = ShapeType.ROUNDED_RECTANGLE;
            final ShowcaseView tour = tourBuilder.build();
            // The Handler posts to the looper of the binding thread, so the guide appears 600 ms
            // after the bind instead of during it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tour.show();
                }
            }, 600L);
        }

        // A stored value of 1 means visible; any other value is shown as hidden.
        if (category.visible == 1) {
            viewHolder.visibilityIcon.setImageDrawable(visibleIcon);
        } else {
            viewHolder.visibilityIcon.setImageDrawable(hiddenIcon);
        }
        // A new listener is set on each bind, replacing the one from any earlier bind of this
        // holder, and it acts on this item's category.
        viewHolder.visibilityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).listChanged = true;
                if (category.visible == 1) {
                    // Writes the category back with every column unchanged except visibility, set
                    // to 0. The in-memory flag changes only after the write, so the next click
                    // reads the new state. Example: visible 1, click, row written with 0, flag set
                    // to 0, visible-to-masked animation plays.
                    database.updateCategory(category.id, category.name, category.icon, category.priority, category.styleType, category.sortBy, 0, category.expanded);
                    category.visible = 0;
                    viewHolder.visibilityIcon.setImageDrawable(visibleIcon);
                    visibleIcon.start();
                    ToastHelper.showToast((Activity) context, "\u067e\u0646\u0647\u0627\u0646 \u0634\u062f", ToastHelper.DURATION_SHORT);
                } else {
                    // The reverse case: visibility written as 1 and the masked-to-visible
                    // animation started.
                    database.updateCategory(category.id, category.name, category.icon, category.priority, category.styleType, category.sortBy, 1, category.expanded);
                    category.visible = 1;
                    viewHolder.visibilityIcon.setImageDrawable(hiddenIcon);
                    hiddenIcon.start();
                    ToastHelper.showToast((Activity) context, "\u0622\u0634\u06a9\u0627\u0631 \u0634\u062f", ToastHelper.DURATION_SHORT);
                }
            }
        });


    }

    @Override
    public final String toString()
    {
        // Built from the category's id and name, not from itemId.
        return "CatID:" + category.id + " Name:" + category.name;
    }

    public final class CatViewHolder extends FlexibleViewHolder
    {
        final ImageView dragHandle;
        final MyTextView titleView;
        final AppCompatImageView visibilityIcon;

        CatViewHolder(View view, FlexibleAdapter adapter)
        {
            super(view, adapter);
            this.titleView = (MyTextView) view.findViewById(R.id.myTextView1);
            dragHandle = (ImageView) view.findViewById(R.id.drag);
            visibilityIcon = (AppCompatImageView) view.findViewById(R.id.visibile);
            setDragHandleView(dragHandle);
            dragHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the handle, as opposed to a drag, only shows a short toast.
                    ToastHelper.showToast((Activity) CatItem.this.context, "\u0628\u06af\u06cc\u0631\u06cc\u062f \u0648 \u062c\u0627 \u0628\u0647 \u062c\u0627 \u06a9\u0646\u06cc\u062f.", ToastHelper.DURATION_SHORT);
                }
            });
        }

        // The drag handle is only shown while handle dragging is enabled
        @Override
        protected final void setDragHandleView(View view)
        {
            // Runs from the constructor after super(view, adapter); with handle dragging off, the
            // handle is set to GONE and is never registered as a drag handle.
            if(mAdapter.isHandleDragEnabled()) {
                view.setVisibility(View.VISIBLE);
                super.setDragHandleView(view);
            }else
                view.setVisibility(View.GONE);
        }
    }
}
