/*
 * Feeds a RecyclerView from a list of two-string rows and picks one of three layouts from each
 * row's first string: "ADS" rows get an ad frame, "CUSTOM" rows get a clickable message item, and
 * every other row gets a title and message card. An ad position is loaded through the Tapsell
 * native banner loader the first time it is bound. The filled view is then kept in adViews, so
 * later binds of that position reuse it. Each bind also fades the row in if its position is past
 * the highest position already animated, so scrolling back does not replay the effect.
 */
package com.torroza.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torroza.callback.Callback;
import com.torroza.mohasebe.R;

import ir.tapsell.sdk.nativeads.android.TapsellNativeBannerAdLoadListener;
import ir.tapsell.sdk.nativeads.android.TapsellNativeBannerAdLoader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every new adapter replaces it with the FontManager instance for its own context;
     * the ad text views read their typeface from it.
     */
    static FontManager fontManager;
    /**
     * Each row is {title, message}, and the first element also serves as the type marker that
     * getItemViewType reads. The list is public and shared with the caller, who can append rows
     * and then call notifyRowAdded.
     */
    public final LinkedList<String[]> rows;
    /**
     * Run when the sponsored label of a loaded ad is clicked, so it must be assigned before any
     * such click can happen.
     */
    public Callback adClickListener;
    private Context context;
    /**
     * Only the row at position rowCount - 1 gets the foot backgrounds.
     */
    private int rowCount;
    /**
     * Passed to setHeight for both text views of every card.
     */
    private int rowHeight;
    /**
     * Highest position that has already played the fade-in. It starts at -1 so that position 0
     * animates on its first bind.
     */
    private int lastAnimatedPosition = -1;
    private CustomViewHolder.CustomClickListener customClickListener;
    /**
     * Filled ad views keyed by the adapter position that requested them.
     */
    final Map<Integer, View> adViews = new HashMap<>();

    public CardAdapter(Context context, LinkedList<String[]> rows, int rowHeight, int rowCount, CustomViewHolder.CustomClickListener customClickListener) {
        this.rows = rows;
        this.context = context;
        this.rowHeight = rowHeight;
        this.rowCount = rowCount;
        this.customClickListener = customClickListener;
        fontManager = FontManager.getInstance(context);
    }

    /**
     * Appends the ad marker row to the end of rows, but reports the insertion at the pos the
     * caller gives.
     */
    public final void addAd(int pos) {
        this.rows.add(new String[]{"ADS", "ADS"});
        notifyItemInserted(pos);
    }

    /**
     * For rows the caller has already added to the shared list; this only notifies the
     * RecyclerView.
     */
    public final void notifyRowAdded(int position) {
        notifyItemInserted(position);
    }

    @Override
    public final int getItemCount() {
        return this.rows.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the first element is compared, so a data row whose title is exactly "ADS" or
        // "CUSTOM" is shown as that kind. For example, {"CUSTOM", "text"} gives type 2.
        if (this.rows.get(position)[0].equals("ADS")) {
            return 1;
        }
        if (this.rows.get(position)[0].equals("CUSTOM")) {
            return 2;
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // The cases match the values from getItemViewType; any other view type leaves holder null.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview, viewGroup, false);
                holder = new CardViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tapsel_ads_frame, viewGroup, false);
                holder = new AdsViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_custom, viewGroup, false);
                holder = new CustomViewHolder(view, customClickListener);
                break;
        }
        return holder;
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (a(position) == 0) {
            ((CardViewHolder) holder).title.setText(rows.get(position)[0]);
            ((CardViewHolder) holder).title.setHeight(rowHeight);
            ((CardViewHolder) holder).message.setText(rows.get(position)[1]);
            ((CardViewHolder) holder).message.setHeight(rowHeight);
            // Position 0 gets the head backgrounds and position rowCount - 1 gets the foot ones.
            // When rowCount is 1, position 0 takes the head branch because that check comes first.
            if (position == 0) {
                ((CardViewHolder) holder).title.setBackgroundResource(R.drawable.row_head_selector);
                ((CardViewHolder) holder).message.setBackgroundResource(R.drawable.row2_head_selector);
            } else if (position == rowCount - 1) {
                ((CardViewHolder) holder).title.setBackgroundResource(R.drawable.row_foot_selector);
                ((CardViewHolder) holder).message.setBackgroundResource(R.drawable.row2_foot_selector);
            } else {
                ((CardViewHolder) holder).title.setBackgroundResource(R.drawable.row_selector);
                ((CardViewHolder) holder).message.setBackgroundResource(R.drawable.row_selector);
            }
        } else if (a(position) == 1 && FontManager.isPurchaseRequired()) {
            final AdsViewHolder adsViewHolder = (AdsViewHolder) holder;
            // On the reuse path, setAd detaches the cached view from whatever container holds it
            // and moves it into this holder.
            if (adViews.containsKey(position)) {
                final View ad = adViews.get(position);
                adsViewHolder.setAd(ad);
            } else {

                String id = "YOUR_TAPSELL_ZONE_ID";
                FrameLayout rootLayout = adsViewHolder.adContainer;
                int layout = R.layout.tapsel_ads;
                // The error, no-ad and no-network callbacks are empty. In those cases the frame
                // stays as inflated, nothing is cached, and the next bind of this position tries
                // to load again.
                TapsellNativeBannerAdLoadListener listener = new TapsellNativeBannerAdLoadListener() {
                    @Override
                    public void onError(String s) {

                    }

                    @Override
                    public void onNoAdAvailable() {

                    }

                    @Override
                    public void onNoNetwork() {
                    }

                    @Override
                    public void onRequestFilled(View view, ViewGroup viewGroup) {
                        // The filled view is added to the group the loader passes in, then setAd
                        // moves it into this holder's container.
                        viewGroup.addView(view);
                            // Caching the filled view under the requesting row makes its later
                            // binds call setAd instead of loading again.
                            adViews.put(position, view);
                            adsViewHolder.setAd(view);
                            // Only these three text views get the app typeface, and only the
                            // sponsored label is wired to adClickListener.
                            TextView titleTextView = (TextView) view.findViewById(R.id.tapsell_nativead_title);
                            TextView descriptionTextView = (TextView) view.findViewById(R.id.tapsell_nativead_description);
                            TextView sponsoredTextView = (TextView) view.findViewById(R.id.tapsell_nativead_sponsored);
                            titleTextView.setTypeface(fontManager.getTypeface());
                            descriptionTextView.setTypeface(fontManager.getTypeface());
                            sponsoredTextView.setTypeface(fontManager.getTypeface());
                            sponsoredTextView.setOnClickListener(new View.OnClickListener() {
                                public final void onClick(View view) {
                                    adClickListener.execute();
                                }
                            });
                    }
                };
                // Passes the tapsel_ads template and this holder's container to the loader; the
                // result comes back through the listener above.
                new TapsellNativeBannerAdLoader.Builder()
                        .setContentViewTemplate(layout)
                        .loadAd(context, id, rootLayout, listener);
            }
        } else if (a(position) == 2) {
            ((CustomViewHolder) holder).message.setText(rows.get(position)[1]);
        }
        View itemView = holder.itemView;
        // Example: binding positions 0, 1 and 2 animates each one and leaves lastAnimatedPosition
        // at 2, so binding position 1 again skips the fade.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            // The fade lasts 750 ms and starts after a 250 ms offset.
            animation.setDuration(750);
            animation.setStartOffset(250);
            itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }


    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears any fade still running, so a reused holder does not carry the animation into its
        // next position.
        if (holder instanceof AdsViewHolder) {
            ((AdsViewHolder) holder).rootView.clearAnimation();
        } else if (holder instanceof CardViewHolder) {
            ((CardViewHolder) holder).rootView.clearAnimation();
        }
    }

    /**
     * Holds the title and message views of the cardview layout.
     */
    public final class CardViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public MyTextView message;
        public MyTextView title;

        public CardViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.title = (MyTextView) rootView.findViewById(R.id.title);
            this.message = (MyTextView) rootView.findViewById(R.id.message);
        }
    }

    /**
     * Static, so it is built only from the view and the listener; the listener is called on each
     * tap of the message text.
     */
    public static final class CustomViewHolder extends RecyclerView.ViewHolder {
        private final CustomClickListener listener;
        public MyTextView message;

        public CustomViewHolder(View v, CustomClickListener listener) {
            super(v);
            this.listener = listener;
            this.message = (MyTextView) v.findViewById(R.id.message);
            this.message.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    CustomViewHolder.this.listener.onCustomClick();
                }
            });
        }

        public interface CustomClickListener {
            void onCustomClick();
        }
    }

    /**
     * Wraps the ad frame; adContainer is the FrameLayout the ad view is placed into.
     */
    public final class AdsViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        FrameLayout adContainer;

        public AdsViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            adContainer = (FrameLayout) rootView.findViewById(R.id.adContainer);
        }

        /**
         * A view can have only one parent, so a cached ad must leave its previous container before
         * it is added here. removeAllViews drops whatever this holder showed before.
         */
        final void setAd(View view) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            adContainer.removeAllViews();
            adContainer.addView(view);
        }
    }
}
