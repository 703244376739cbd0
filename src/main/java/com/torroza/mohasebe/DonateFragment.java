/*
 * Shows one button per donation pack, and each click asks MainActivity to buy that pack's SKU. The
 * billing helper and a service connection are kept on the activity. onCreate creates them only
 * while billingHelper is null, and later instances reuse them. The setup outcome goes to a
 * SetupFinishedListener built for the activity.
 */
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
    /**
     * packs and labels run in parallel: labels[i] is the price shown for packs[i], so both arrays
     * need the same length.
     */
    private static final String[] packs = {"donate1500", "donate2500", "donate5000", "donate10000"};
    private static final String[] labels = {"۱۵۰۰ تومان", "۲۵۰۰ تومان", "۵۰۰۰ تومان", "۱۰۰۰۰ تومان"};

    public static DonateFragment newInstance() {
        return new DonateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        if (activity.billingHelper == null) {
            activity.billingHelper = new ResponseCodes(activity);
            activity.billingHelper.startSetup(new SetupFinishedListener(activity));
            // The activity binds the same billing intent again through its own connection,
            // separate from the one that startSetup opened.
            activity.serviceConnection = new BillingServiceConnection(activity);
            activity.bindService(new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND").setPackage("com.farsitel.bazaar"),
                    activity.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < packs.length; i++) {
            // Copied to a final local so that each button's listener keeps its own pack.
            final String sku = packs[i];
            Button button = new Button(getActivity());
            button.setText(labels[i]);
            button.setOnClickListener(new View.OnClickListener() {
                // Looks the activity up when the button is clicked instead of holding a reference
                // to it.
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).purchaseItem(sku);
                }
            });
            layout.addView(button);
        }
        return layout;
    }

    /**
     * Sets the shared action-bar title to the donate string on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.textView1)).setText(R.string.title_activity_donate);
    }
}
