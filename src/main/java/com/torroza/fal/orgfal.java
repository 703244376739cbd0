package com.torroza.fal;

import com.torroza.date.ListTables;
import com.torroza.date.PersianDate;

/**
 * The page about people born in a Persian month: that month's planet, element and vulnerable
 * organ, as an HTML fragment.
 */
public class orgfal {
    private final PersianDate birthday;

    public orgfal(PersianDate birthday) {
        this.birthday = birthday;
    }

    public String showorg() {
        ListTables tables = new ListTables();
        return "<h3>متولدین " + birthday.getMonthName() + "</h3>"
                + "<p>سیاره ماه: " + tables.planets[birthday.month] + "</p>"
                + "<p>عنصر ماه: " + tables.elements[birthday.month] + "</p>"
                + "<p>عضو آسیب پذیر: " + tables.organs[birthday.month] + "</p>";
    }
}
