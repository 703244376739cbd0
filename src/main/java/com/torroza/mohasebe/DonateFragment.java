package com.torroza.mohasebe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torroza.bazaar.ResponseCodes;

/**
 * The donation screen: four packs, each bought through MainActivity.purchaseItem. It sets up the
 * billing helper and binds the store's billing service for the activity.
 */
public final class DonateFragment extends Fragment {
    private static final String[] packs = {"donate1500", "donate2500", "donate5000", "donate10000"};
    private static final String[] labels = {"۱۵۰۰ تومان", "۲۵۰۰ تومان", "۵۰۰۰ تومان", "۱۰۰۰۰ تومان"};

    public static DonateFragment newInstance() {
        return new DonateFragment();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        MainActivity activity = (MainActivity) h();
        if (activity.billingHelper == null) {
            activity.billingHelper = new ResponseCodes(activity);
            activity.billingHelper.startSetup(new SetupFinishedListener(activity));
            activity.serviceConnection = new BillingServiceConnection(activity);
            activity.bindService(new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND").setPackage("com.farsitel.bazaar"),
                    activity.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container) {
        LinearLayout layout = new LinearLayout(h());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < packs.length; i++) {
            final String sku = packs[i];
            Button button = new Button(h());
            button.setText(labels[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) h()).purchaseItem(sku);
                }
            });
            layout.addView(button);
        }
        return layout;
    }

    @Override
    public void q() {
        super.q();
        ((TextView) ((AppCompatActivity) h()).d().a().d().findViewById(R.id.textView1)).setText(R.string.title_activity_donate);
    }
}
