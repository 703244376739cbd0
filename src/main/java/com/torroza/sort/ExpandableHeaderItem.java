/*
 * A section header that expands to show the history entries of one category, loading them from the
 * database the first time it is expanded and keeping the expanded state in the category row. A
 * bind without payloads sets the title and a static arrow. A non-filter payload is treated as an
 * expansion change, which is animated and written back to the database. A filter payload either
 * animates the arrow or restores it from the stored state, depending on whether a search is
 * active. The category field must be set before any payload bind or the first expansion, as both
 * read it without a null check.
 */
package com.torroza.sort;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.torroza.mohasebe.R;
import com.torroza.utils.Category;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.FontManager;
import com.torroza.utils.HistoryEntry;
import com.torroza.utils.MyTextView;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.Payload;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;

public final class ExpandableHeaderItem extends BaseItem
        implements IExpandable, IHeader {
    public Category category;
    /**
     * Starts false and is changed by setExpanded from the adapter, or reloaded from
     * category.expanded when a filter bind runs with no search text.
     */
    public boolean expanded = false;
    /**
     * Stays null until the first sub item is added; expandView treats null as "entries not loaded
     * yet", so getSubItems returns null before the first expansion.
     */
    List<SubItem> subItems;
    private final AnimatedVectorDrawableCompat expandIcon;
    private final AnimatedVectorDrawableCompat collapseIcon;

    /**
     * The database helper comes from DatesDatabaseHelper.getInstance and is handed to BaseItem,
     * where getDatabase returns it.
     */
    public ExpandableHeaderItem(String itemId, FontManager fontSet, Typeface typeface, Context context, FragmentManager fragmentManager) {

        super(itemId, fontSet, typeface, context, DatesDatabaseHelper.getInstance(context), fragmentManager);
        // Headers cannot be dragged, hidden or selected.
        setDraggable(false);
        setHidden(false);
        setSelectable(false);

        expandIcon = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_checkable_expandcollapse_collapsed_to_expanded);
        collapseIcon = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_checkable_expandcollapse_expanded_to_collapsed);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<SubItem> getSubItems() {
        return subItems;
    }

    public void addSubItem(SubItem subItem) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(subItem);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recycler_expandable_header_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The holder is a static class and cannot reach the item's fields, so each helper is
        // passed to it here.
        return new ExpandableHeaderViewHolder(view, adapter, context, fontSet, typeface, getDatabase(), fragmentManager);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        final ExpandableHeaderViewHolder expandableHolder = (ExpandableHeaderViewHolder) holder;

        // A non-empty payload list means a partial update; only the first payload is examined, and
        // it is matched against Payload.FILTER by its string form.
        if (payloads.size() > 0) {
            if (!payloads.get(0).toString().equals(Payload.FILTER.toString())) {
                // Expansion changed: animate the arrow and store the new state
                if (expanded) {
                    expandableHolder.arrowIcon.setImageDrawable(expandIcon);
                    expandIcon.start();
                    // Only the expanded column changes to 1 or 0; all other columns are passed
                    // back unchanged. The in-memory category follows, as a filter restores from it.
                    category.expanded = 1;
                    getDatabase().updateCategory(category.id, category.name, category.icon, category.priority, category.styleType, category.sortBy, category.visible, 1);
                } else {
                    expandableHolder.arrowIcon.setImageDrawable(collapseIcon);
                    collapseIcon.start();
                    category.expanded = 0;
                    getDatabase().updateCategory(category.id, category.name, category.icon, category.priority, category.styleType, category.sortBy, category.visible, 0);
                }
            } else {
                // When adapter.hasSearchText() holds, only headers stored as collapsed animate. Otherwise the
                // arrow and the expanded flag are restored from the stored value.
                if (adapter.hasSearchText()) {
                    // While searching, a header stored as expanded keeps whatever arrow it already
                    // shows.
                    if (category.expanded == 0) {
                        expandableHolder.arrowIcon.setImageDrawable(expandIcon);
                        expandIcon.start();
                    }

                } else {
                    // Example: a stored value of 1 picks the collapse icon and sets expanded to
                    // true, and a stored 0 picks the expand icon and sets it to false, with no
                    // animation started.
                    expandableHolder.arrowIcon.setImageDrawable((category.expanded == 1 ? collapseIcon : expandIcon));
                    expanded = (category.expanded == 1);
                }

            }
        } else {
            // A full bind sets only the title and a static arrow; the database is not touched
            // here.
            expandableHolder.titleView.setText(title);
            expandableHolder.arrowIcon.setImageDrawable((expanded ? collapseIcon : expandIcon));
        }
    }

    @Override
    public String toString() {
        // Appends the sub item list, so each loaded SubItem's own toString is included, or "null"
        // before loading.
        return "ExpandableHeaderItem[" + super.toString() + "//SubItems" + subItems + "]";
    }

    static final class ExpandableHeaderViewHolder extends ExpandableViewHolder {
        final MyTextView titleView;
        final AppCompatImageView arrowIcon;
        private final DatesDatabaseHelper database;
        private final Context context;
        private final FontManager fontSet;
        private final Typeface typeface;
        private final FragmentManager fragmentManager;


        ExpandableHeaderViewHolder(View view, FlexibleAdapter adapter, Context context, FontManager fontSet, Typeface typeface, DatesDatabaseHelper database, FragmentManager fragmentManager) {
            super(view, adapter);

            titleView = (MyTextView) view.findViewById(R.id.title);
            arrowIcon = (AppCompatImageView) view.findViewById(R.id.imageView);
            this.database = database;
            this.context = context;
            this.fontSet = fontSet;
            this.typeface = typeface;
            this.fragmentManager = fragmentManager;
            // In a staggered grid, the header spans every column.
            if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {

                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
            }
        }

        @Override
        protected boolean shouldNotifyParentOnClick() {
            // This value is also the notify argument passed to mAdapter.expand after the sub items
            // are loaded.
            return true;
        }

        @Override
        protected void toggleExpansion() {

            super.toggleExpansion();
        }

        @Override
        protected void expandView(int position) {
            // The default expansion runs first; the parent is then looked up by position and may
            // be null if that position holds no item.
            super.expandView(position);
            ExpandableHeaderItem parent = (ExpandableHeaderItem) mAdapter.getItem(position);

            // Sub items are loaded from the database on the first expansion
            if (parent != null && parent.subItems == null) {
                // Missing preferences fall back to "asc" and "byid". The result of sortList is not
                // used, so the sub items follow the order historyEntries has after the call.
                SharedPreferences sharedPref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                String sortType = sharedPref.getString("sortTypeName", "asc");
                String sortBy = sharedPref.getString("sortByName", "byid");
                Category category = parent.category;
                List<HistoryEntry> historyEntries = database.getDatesByCategory(category.id);
                SortUtils.sortList(historyEntries, sortType, sortBy);
                for (HistoryEntry entry : historyEntries) {
                    // Ids combine the category and entry ids, e.g. category 3 and entry 17 give
                    // "C3_B17", so the same entry under two categories yields two distinct items.
                    SubItem subItem = new SubItem("C" + category.id + "_B" + entry.id, fontSet, typeface, fragmentManager, context);
                    subItem.title = entry.title;
                    subItem.setEntry(entry);
                    // Each sub item keeps a reference back to this header.
                    subItem.header = parent;
                    parent.addSubItem(subItem);
                }
                // Expanded once all the children are added, so every one of them shows.
                mAdapter.expand(position, shouldNotifyParentOnClick());
            }
        }

        @Override
        protected void collapseView(int position) {

            super.collapseView(position);
        }
    }
}
