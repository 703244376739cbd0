/*
 * Shared base for FlexibleAdapter items that carry an id, a display title, the context, fonts,
 * typeface, fragment manager and database helper, plus a history entry set after construction.
 * Subclasses read the helpers through package fields or getDatabase and attach their data row
 * through setEntry. The id alone decides equality and hashing.
 */
package com.torroza.sort;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;

import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.FontManager;
import com.torroza.utils.HistoryEntry;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Base for flexible-adapter items whose identity is the itemId string alone. Title, entry and
 * the shared helpers never affect equality.
 */
public abstract class BaseItem<VH extends FlexibleViewHolder> extends AbstractFlexibleItem<VH> {

    public String title;
    final Context context;
    final FragmentManager fragmentManager;
    final FontManager fontSet;
    final Typeface typeface;
    protected HistoryEntry entry;
    protected final DatesDatabaseHelper database;
    /**
     * Must be non-null, since equals and hashCode call methods on it directly and would throw a
     * NullPointerException otherwise.
     */
    private String itemId;

    public BaseItem(String itemId, FontManager fontSet, Typeface typeface, Context context, DatesDatabaseHelper databaseHelper, FragmentManager fragmentManager) {
        this.itemId = itemId;
        this.fontSet = fontSet;
        this.typeface = typeface;
        this.context = context;
        this.database = databaseHelper;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public boolean equals(Object o) {
        // Any subclass instance can match any other, so two different item kinds built with the
        // same id compare equal and hash alike.
        if (o instanceof BaseItem) {
            BaseItem inItem = (BaseItem) o;
            return this.itemId.equals(inItem.itemId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return itemId.hashCode();
    }

    public final void setEntry(HistoryEntry entry) {
        this.entry = entry;
    }

    public final HistoryEntry getEntry() {
        return entry;
    }

    public final DatesDatabaseHelper getDatabase() {
        return database;
    }

    @Override
    public String toString() {
        return "id=" + itemId + ", title=" + title;
    }
}
