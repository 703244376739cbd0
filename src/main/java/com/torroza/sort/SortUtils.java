/*
 * Maps sort choices between Android radio-button ids and the strings "asc"/"desc" and "byid",
 * "byname", "byage", "bymonth" and "bytobirth". It stores those strings in SharedPreferences under
 * "sortTypeName" and "sortByName", and reads them back as ids. sortList takes the same strings and
 * sorts a HistoryEntry list in place with comparators that HistoryEntry supplies. The static
 * IFlexible comparators order SubItem entries by title, day index, timestamp, id or month. Used as
 * a Comparator itself, the class treats every pair as equal.
 */
package com.torroza.sort;

import android.content.SharedPreferences;

import com.torroza.mohasebe.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.torroza.utils.HistoryEntry;
import eu.davidea.flexibleadapter.items.IFlexible;

public final class SortUtils implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        // Every pair compares equal, and Collections.sort is stable, so sorting with an instance
        // of this class leaves the list order unchanged.
        return 0;
    }

    /**
     * Turns the checked order id and key id into stored strings. Unrecognised ids fall back to
     * "asc" and "byid", so the saved values are always names that parseSortOrder, parseSortBy and
     * sortList recognise.
     */
    public static void saveSortPreferences(SharedPreferences preferences, int rbId, int byId) {
        SharedPreferences.Editor editor = preferences.edit();

        String type;
        switch (rbId) {
            case R.id.asc:
                type = "asc";
                break;
            case R.id.desc:
                type = "desc";
                break;
            default:
                type = "asc";
        }
        editor.putString("sortTypeName", type);

        String by;
        switch (byId) {
            case R.id.byid:
                by = "byid";
                break;
            case R.id.byname:
                by = "byname";
                break;
            case R.id.byage:
                by = "byage";
                break;
            case R.id.bymonth:
                by = "bymonth";
                break;
            case R.id.bytobirth:
                by = "bytobirth";
                break;
            default:
                by = "byid";
                break;
        }
        editor.putString("sortByName", by);

        // commit writes the preferences synchronously on the calling thread before returning.
        editor.commit();
    }

    /**
     * Reverses the key mapping used by saveSortPreferences; any other name selects R.id.byid. The
     * name must be non-null, because a switch on a null String throws NullPointerException.
     */
    public static int parseSortBy(String name){
        int byId;
        switch(name){
            case "byid":
                byId= R.id.byid;
                break;
            case "byname":
                byId=R.id.byname;
                break;
            case "byage":
                byId=R.id.byage;
                break;
            case "bymonth":
                byId=R.id.bymonth;
                break;
            case "bytobirth":
                byId=R.id.bytobirth;
                break;
            default:
                byId=R.id.byid;
        }
        return byId;
    }
    public static int parseSortOrder(String order){
        // Starting from R.id.asc lets an unrecognised order keep the ascending id without a
        // default branch; a null order still throws in the switch.
        int id = R.id.asc;
        switch(order){
            case "asc":
                id=R.id.asc;
                break;
            case "desc":
                id=R.id.desc;
                break;
        }
        return id;
    }

    /**
     * Sorts the list in place. Any type other than exactly "desc" counts as ascending. For
     * example, type "desc" with by "byname" sets sort to 1 and asc to false, which selects
     * HistoryEntry.byNameDesc.
     */
    public static void sortList(List<HistoryEntry> list, String type, String by){
        boolean asc;
        // A null type throws NullPointerException here, before the key is read.
        if(type.equals("desc"))
            asc = false;
        else
            asc=true;

        // unknown sort keys fall back to the natural order
        int sort;
        // These codes are local to this method; "bytobirth" is 3 and "bymonth" is 4 here, which is
        // not the order used by saveSortPreferences.
        switch (by) {
            case "byid":
                sort = 0;
                break;
            case "byname":
                sort = 1;
                break;
            case "byage":
                sort = 2;
                break;
            case "bytobirth":
                sort = 3;
                break;
            case "bymonth":
                sort = 4;
                break;
            default:
                sort=-1;
        }
        switch (sort) {
            case 0: {
                // Without a comparator, the list uses HistoryEntry's own compareTo, which is the
                // ascending-id case.
                if (asc)
                    Collections.sort(list);
                else
                    Collections.sort(list,HistoryEntry.byIdDesc);
                break;
            }
            case 1: {
                if (asc)
                    Collections.sort(list, HistoryEntry.byNameAsc);
                else
                    Collections.sort(list, HistoryEntry.byNameDesc);
                break;
            }
            case 2: {
                // Ascending age pairs with the time-descending comparator, so larger timestamps
                // come first. ageAscending below orders items the same way.
                if (asc)
                    Collections.sort(list, HistoryEntry.byTimeDesc);
                else
                    Collections.sort(list, HistoryEntry.byTimeAsc);
                break;
            }
            case 3: {
                // "bytobirth" orders by the entry's dayIndex rather than by its timestamp.
                if (asc)
                    Collections.sort(list, HistoryEntry.byDayIndex);
                else
                    Collections.sort(list, HistoryEntry.byDayIndexDesc);
                break;
            }
            case 4: {
                if (asc)
                    Collections.sort(list, HistoryEntry.byMonthAsc);
                else
                    Collections.sort(list, HistoryEntry.byMonthDesc);
                break;
            }
            default: {
                // Reached only when by matches none of the five names; it repeats the id ordering.
                if (asc)
                    Collections.sort(list);//asc
                else
                    Collections.sort(list, HistoryEntry.byIdDesc);
                break;
            }
        }
    }

    // The item comparators only order sub items that share the same header.
    public static Comparator<IFlexible> nameDescending = new Comparator<IFlexible>() {
        @Override
        public int compare(IFlexible iFlexible, IFlexible iFlexible2) {
            // If either item is not a SubItem, for example a header, the pair compares as 0 and
            // keeps its relative position.
            if (iFlexible instanceof SubItem && iFlexible2 instanceof SubItem) {
                HistoryEntry p1 = ((SubItem) iFlexible).getEntry();
                HistoryEntry p2 = ((SubItem) iFlexible2).getEntry();
                // The first item's header must be non-null or this throws. The entries and their
                // titles must also be non-null.
                if (((SubItem) iFlexible).header.equals(((SubItem) iFlexible2).header)) {
                    return p2.title.toUpperCase().compareTo(p1.title.toUpperCase());
                }
            }
            return 0;
        }
    };

    /**
     * Uppercasing both titles makes the order ignore case; toUpperCase uses the default locale.
     */
    public static Comparator<IFlexible> nameAscending = new Comparator<IFlexible>() {
        @Override
        public int compare(IFlexible iFlexible, IFlexible iFlexible2) {
            if (iFlexible instanceof SubItem && iFlexible2 instanceof SubItem) {
                HistoryEntry p1 = ((SubItem) iFlexible).getEntry();
                HistoryEntry p2 = ((SubItem) iFlexible2).getEntry();
                if (((SubItem) iFlexible).header.equals(((SubItem) iFlexible2).header)) {
                    return p1.title.toUpperCase().compareTo(p2.title.toUpperCase());
                }
            }
            return 0;
        }
    };

    /**
     * The difference puts smaller day indexes first. For example, 3 against 10 gives -7.
     */
    public static Comparator<IFlexible> daysLeftAscending = new Comparator<IFlexible>() {
        @Override
        public int compare(IFlexible iFlexible, IFlexible iFlexible2) {
            if (iFlexible instanceof SubItem && iFlexible2 instanceof SubItem) {
                HistoryEntry p1 = ((SubItem) iFlexible).getEntry();
                HistoryEntry p2 = ((SubItem) iFlexible2).getEntry();
                if (((SubItem) iFlexible).header.equals(((SubItem) iFlexible2).header)) {
                    return p1.dayIndex - p2.dayIndex;
                }
            }
            return 0;
        }
    };

    /**
     * The reversed difference puts larger day indexes first. For example, 3 against 10 gives 7.
     */
    public static Comparator<IFlexible> daysLeftDescending = new Comparator<IFlexible>() {
        @Override
        public int compare(IFlexible iFlexible, IFlexible iFlexible2) {
            if (iFlexible instanceof SubItem && iFlexible2 instanceof SubItem) {
                HistoryEntry p1 = ((SubItem) iFlexible).getEntry();
                HistoryEntry p2 = ((SubItem) iFlexible2).getEntry();
                if (((SubItem) iFlexible).header.equals(((SubItem) iFlexible2).header)) {
                    return p2.dayIndex - p1.dayIndex;
                }
            }
            return 0;
        }
    };

    /**
     * Uses explicit comparisons instead of a difference. A larger second timestamp returns 1, so
     * newer timestamps sort first; for example, p1=1000 and p2=2000 gives 1.
     */
    public static Comparator<IFlexible> ageAscending = new Comparator<IFlexible>() {
        @Override
        public int compare(IFlexible iFlexible, IFlexible iFlexible2) {
            if (iFlexible instanceof SubItem && iFlexible2 instanceof SubItem) {
                HistoryEntry p1 = ((SubItem) iFlexible).getEntry();
                HistoryEntry p2 = ((SubItem) iFlexible2).getEntry();
                if (((SubItem) iFlexible).header.equals(((SubItem) iFlexible2).header)) {
                    if (p2.timeMillis > p1.timeMillis)
                        return 1;
                    if (p2.timeMillis < p1.timeMillis)
                        return -1;
                    return 0;
                }
            }
            return 0;
        }
    };

    public static Comparator<IFlexible> ageDescending = new Comparator<IFlexible>() {
        @Override
        public int compare(IFlexible iFlexible, IFlexible iFlexible2) {
            if (iFlexible instanceof SubItem && iFlexible2 instanceof SubItem) {
                HistoryEntry p1 = ((SubItem) iFlexible).getEntry();
                HistoryEntry p2 = ((SubItem) iFlexible2).getEntry();
                if (((SubItem) iFlexible).header.equals(((SubItem) iFlexible2).header)) {
                    // This is the mirror of ageAscending, so older timestamps come first. For
                    // example, p1=1000 and p2=2000 gives -1.
                    if (p2.timeMillis < p1.timeMillis)
                        return 1;
                    if (p2.timeMillis > p1.timeMillis)
                        return -1;
                    return 0;
                }
            }
            return 0;
        }
    };

    public static Comparator<IFlexible> idAscending = new Comparator<IFlexible>() {
        @Override
        public int compare(IFlexible iFlexible, IFlexible iFlexible2) {
            if (iFlexible instanceof SubItem && iFlexible2 instanceof SubItem) {
                HistoryEntry p1 = ((SubItem) iFlexible).getEntry();
                HistoryEntry p2 = ((SubItem) iFlexible2).getEntry();
                if (((SubItem) iFlexible).header.equals(((SubItem) iFlexible2).header)) {
                    // The difference puts smaller ids first. For example, 2 against 5
                    // gives -3.
                    return p1.id - p2.id;
                }
            }
            return 0;
        }
    };

    /**
     * The reversed difference puts larger ids first. For example, 2 against 5 gives 3, so 5 comes
     * before 2.
     */
    public static Comparator<IFlexible> idDescending = new Comparator<IFlexible>() {
        @Override
        public int compare(IFlexible iFlexible, IFlexible iFlexible2) {
            if (iFlexible instanceof SubItem && iFlexible2 instanceof SubItem) {
                HistoryEntry p1 = ((SubItem) iFlexible).getEntry();
                HistoryEntry p2 = ((SubItem) iFlexible2).getEntry();
                if (((SubItem) iFlexible).header.equals(((SubItem) iFlexible2).header)) {
                    return p2.id - p1.id;
                }
            }
            return 0;
        }
    };
    /**
     * The difference puts earlier month values first. For example, 4 against 11 gives -7.
     */
    public static Comparator<IFlexible> monthAscending = new Comparator<IFlexible>() {
        @Override
        public int compare(IFlexible iFlexible, IFlexible iFlexible2) {
            if (iFlexible instanceof SubItem && iFlexible2 instanceof SubItem) {
                HistoryEntry p1 = ((SubItem) iFlexible).getEntry();
                HistoryEntry p2 = ((SubItem) iFlexible2).getEntry();
                if (((SubItem) iFlexible).header.equals(((SubItem) iFlexible2).header)) {
                    return p1.month - p2.month;
                }
            }
            return 0;
        }
    };

    /**
     * The reversed difference puts later month values first. For example, 4 against 11 gives 7.
     */
    public static Comparator<IFlexible> monthDescending = new Comparator<IFlexible>() {
        @Override
        public int compare(IFlexible iFlexible, IFlexible iFlexible2) {
            if (iFlexible instanceof SubItem && iFlexible2 instanceof SubItem) {
                HistoryEntry p1 = ((SubItem) iFlexible).getEntry();
                HistoryEntry p2 = ((SubItem) iFlexible2).getEntry();
                if (((SubItem) iFlexible).header.equals(((SubItem) iFlexible2).header)) {
                    return p2.month - p1.month;
                }
            }
            return 0;
        }
    };
}
