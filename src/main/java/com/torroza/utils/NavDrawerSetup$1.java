/*
 * Drawer callback that turns an arrow as the drawer slides. On the first run it locks the drawer
 * open and walks the user through help for all ten menu entries. The positions 0 to 9 given to
 * showHelp match the cases of the item-click switch, so adding or reordering a menu entry means
 * changing both.
 */
package com.torroza.utils;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ImageView;

public final class NavDrawerSetup$1 implements DrawerLayout.f {
    final NavDrawerSetup drawerSetup;
    final ImageView arrow;

    @Override
    public final void a(float slideOffset) {
        // Rotation grows linearly with the offset: 0 gives 0 degrees, 0.5 gives 45, and 1 gives
        // 90.
        arrow.setRotation(90.0F * slideOffset);
    }

    @Override
    public final void a() {
        DrawerHelper navHelper = new DrawerHelper(drawerSetup.activity, drawerSetup.drawerLayout, drawerSetup.listView);
        // A missing help256 key counts as false, so a fresh install takes the help branch. This
        // method never writes the key, so the tour repeats on every call until something else sets
        // it to true.
        boolean firstTime = !navHelper.prefs.getBoolean("help256", false);
        if (firstTime) {
            // keep the drawer open while the help for each menu item is shown
            drawerSetup.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            drawerSetup.drawerLayout.scrollTo(0, 0);
            drawerSetup.listView.scrollTo(0, 0);

            navHelper.showHelp(0, "از اینجا می توانید یک رویداد را وارد لیست رویدادها کنید.نرم افزار شما را چند روز قبل از رویداد و در ساعتی خاص از شبانه روز (قابل تغییر از قسمت تنظیمات) یادآوری می کند.", Gravity.CENTER);
            navHelper.showHelp(1, "رویدادهای ذخیره شده را مشاهده ، ویرایش و یا حذف کنید.", Gravity.CENTER);
            navHelper.showHelp(2, "رویدادهایتان را مرتب شده در دسته بندی های مختلف قرار دهید. رویداد های مربوط به خانواده را از دوستان جدا کنید. همچنین می توانید یک دسته بندی را پنهان کنید.", Gravity.CENTER);
            navHelper.showHelp(3, "تاریخ های شمسی ، میلادی و قمری را به یکدیگر تبدیل کنید.", Gravity.CENTER);
            // Entries 4 and 5 use top, horizontally centred gravity, while every other entry uses
            // centre.
            navHelper.showHelp(4, "فاصله ی زمانی بین دو تاریخ را محاسبه کنید. \nبرای مثال می توانید اختلاف سنی خودتان و مادرتان را حساب کنید.", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            navHelper.showHelp(5, "زمان را پیمایش کنید! برای مثال از تاریخ امروز تاریخ 40 روز و 10 ساعت دیگر را محاسبه کنید.", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            navHelper.showHelp(6, "تنظیمات مربوط به قلم،یادآوری رویداد،پشتیبان گیری و بازیابی از رویدادها و قفل امنیتی را از این قسمت انجام دهید.", Gravity.CENTER);
            navHelper.showHelp(7, "به نرم افزار محاسبه سن چه امتیازی می دهید؟ \n ❤ نظر خودتان برای ما ثبت کنید ❤", Gravity.CENTER);
            navHelper.showHelp(8, "از توسعه دهنده نرم افزار حمایت کنید.یک سورپرایز با حمایت کردن باز می شود.همچنین تبلیغات درون برنامه نیز حذف می گردد.", Gravity.CENTER);
            navHelper.showHelp(9, "اطلاعاتی درباره نرم افزار محاسبه سن", Gravity.CENTER);
            // The dismiss callback is built on the same helper, and these three steps come only
            // after all ten showHelp calls.
            navHelper.helpQueue.a = new HelpDismissCallback(navHelper);
            navHelper.helpQueue.b = true;
            navHelper.helpQueue.a();
        } else
            drawerSetup.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public NavDrawerSetup$1(NavDrawerSetup drawerSetup, ImageView arrow) {
        this.drawerSetup = drawerSetup;
        this.arrow = arrow;
    }
}
