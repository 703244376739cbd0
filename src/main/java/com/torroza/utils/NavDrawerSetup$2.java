/*
 * Handles taps on the drawer list. It first closes the drawer unless it is locked open, then
 * chooses what to show from the tapped position. Positions 0 to 6, 8 and 9 each swap in one
 * fragment type with its own string tag. Position 7 shows a rating toast and starts the store app
 * on this app's page, and any other position falls back to the record list. The choice is deferred
 * by 300 ms through a Handler created on the calling thread, so it runs after onItemClick has
 * returned.
 */
package com.torroza.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torroza.mohasebe.AboutFragment;
import com.torroza.mohasebe.AddBirthFragment;
import com.torroza.mohasebe.BeynFragment;
import com.torroza.mohasebe.CategoryFragment;
import com.torroza.mohasebe.DonateFragment;
import com.torroza.mohasebe.MainActivity;
import com.torroza.mohasebe.PeymayeshFragment;
import com.torroza.mohasebe.R;
import com.torroza.mohasebe.RecordListFragment;
import com.torroza.mohasebe.SettingsFragment;
import com.torroza.mohasebe.TabdilFragment;

public final class NavDrawerSetup$2 implements AdapterView.OnItemClickListener {
    final NavDrawerSetup drawerSetup;
    final TextView itemView;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Closing drawer on item click
        if (drawerSetup.drawerLayout.a(Gravity.END) != DrawerLayout.LOCK_MODE_LOCKED_OPEN)
            drawerSetup.drawerLayout.a(false);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                // position is final, so the Runnable switches on the value from the tap itself
                // even though it runs 300 ms later.
                switch (position) {
                    case 0:
                        // Each fragment case checks what fragmentManager.a returns for
                        // frame_container and stops when it is already the target type. Tapping
                        // the current screen again therefore runs neither the chain nor the slide
                        // animation and only closes the drawer.
                        if (!(drawerSetup.fragmentManager.a(R.id.frame_container) instanceof AddBirthFragment)) {
                            drawerSetup.fragmentManager.a().b(AddBirthFragment.newInstance()).a("add").a();
                            ViewAnimator.slideInWithDelay(itemView, 300, 300);
                        }
                        break;
                    case 1:
                        if (!(drawerSetup.fragmentManager.a(R.id.frame_container) instanceof RecordListFragment)) {
                            drawerSetup.fragmentManager.a().b(RecordListFragment.newInstance()).a("list").a();
                            ViewAnimator.slideInWithDelay(itemView, 300, 300);
                        }
                        break;
                    case 2:
                        if (!(drawerSetup.fragmentManager.a(R.id.frame_container) instanceof CategoryFragment)) {
                            drawerSetup.fragmentManager.a().b(CategoryFragment.newInstance()).a("cat").a();
                            ViewAnimator.slideInWithDelay(itemView, 300, 300);
                        }
                        break;
                    case 3:
                        if (!(drawerSetup.fragmentManager.a(R.id.frame_container) instanceof TabdilFragment)) {
                            drawerSetup.fragmentManager.a().b(TabdilFragment.newInstance()).a("tabdil").a();
                            ViewAnimator.slideInWithDelay(itemView, 300, 300);
                        }
                        break;
                    case 4:
                        if (!(drawerSetup.fragmentManager.a(R.id.frame_container) instanceof BeynFragment)) {
                            drawerSetup.fragmentManager.a().b(BeynFragment.newInstance()).a("beyn").a();
                            ViewAnimator.slideInWithDelay(itemView, 300, 300);
                        }
                        break;
                    case 5:
                        if (!(drawerSetup.fragmentManager.a(R.id.frame_container) instanceof PeymayeshFragment)) {
                            drawerSetup.fragmentManager.a().b(PeymayeshFragment.newInstance()).a("peymayesh").a();
                            ViewAnimator.slideInWithDelay(itemView, 300, 300);
                        }
                        break;
                    case 6:  //setting
                        if (!(drawerSetup.fragmentManager.a(R.id.frame_container) instanceof SettingsFragment)) {
                            drawerSetup.fragmentManager.a().b(SettingsFragment.newInstance()).a("setting").a();
                            ViewAnimator.slideInWithDelay(itemView, 300, 300);
                        }
                        break;
                    case 7:
                        // Rating needs the store package installed; without it only a toast is
                        // shown and no Intent is built.
                        if (MainActivity.isPackageInstalled("com.farsitel.bazaar", drawerSetup.activity)) {
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            // setPackage restricts the Intent to the store package, and it is
                            // started with request code 546 only after the toast has been shown.
                            intent.setData(Uri.parse("bazaar://details?id=com.torroza.mohasebe"));
                            intent.setPackage("com.farsitel.bazaar");
                            ToastHelper.showToast(drawerSetup.activity, "برای محاسبه سن نظر پرستاره بگذارید", ToastHelper.DURATION_SHORT);
                            drawerSetup.activity.startActivityForResult(intent, 546);
                        } else
                            ToastHelper.showToast(drawerSetup.activity, "لطفا ابتدا کافه بازار را نصب کنید", ToastHelper.DURATION_SHORT);

                        break;
                    case 8: //donate
                        if (!(drawerSetup.fragmentManager.a(R.id.frame_container) instanceof DonateFragment)) {
                            drawerSetup.fragmentManager.a().b(DonateFragment.newInstance()).a("donate").a();
                            ViewAnimator.slideInWithDelay(itemView, 300, 300);
                        }
                        break;
                    case 9:
                        if (!(drawerSetup.fragmentManager.a(R.id.frame_container) instanceof AboutFragment)) {
                            drawerSetup.fragmentManager.a().b(AboutFragment.newInstance()).a("about").a();
                            ViewAnimator.slideInWithDelay(itemView, 300, 300);
                        }
                        break;
                    default:
                        // Unlike the numbered cases, the fallback chain has no string-tag step
                        // before its final a(), and it targets the same RecordListFragment as
                        // position 1.
                        if (!(drawerSetup.fragmentManager.a(R.id.frame_container) instanceof RecordListFragment)) {
                            drawerSetup.fragmentManager.a().b(RecordListFragment.newInstance()).a();
                            ViewAnimator.slideInWithDelay(itemView, 300, 300);
                        }
                        break;
                }

            }
        }, 300L);
    }

    /**
     * itemView is the TextView slid in after each fragment change, and both references are kept
     * for the listener's lifetime.
     */
    public NavDrawerSetup$2(NavDrawerSetup drawerSetup, TextView itemView) {
        this.drawerSetup = drawerSetup;
        this.itemView = itemView;
    }
}
