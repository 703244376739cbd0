package com.torroza.mohasebe;

import com.torroza.utils.AlarmScheduler;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.EventsDbHelper;
import com.torroza.utils.FontManager;
import com.torroza.utils.SalroozDbHelper;

import java.lang.reflect.Field;

/**
 * The app's own application for the tests (robolectric.properties names it). Robolectric makes a
 * new application, with new files, for every test but keeps the classes loaded; so the app's
 * singletons are let go first, to open this test's databases and settings, not an earlier test's.
 */
public class FreshApplication extends MyApplication {
    @Override
    public void onCreate() {
        for (Class<?> single : new Class<?>[]{DatesDatabaseHelper.class, EventsDbHelper.class, SalroozDbHelper.class, FontManager.class, AlarmScheduler.class}) {
            try {
                Field instance = single.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
