/*
 * Tracks network data usage for each connection period. On each connectivity broadcast, it
 * compares the active network with the one saved in the preference store. When the network changes
 * or drops, reportConnection compares the current byte counters with those saved at connect time
 * and tracks the difference as event "t26". The new network's type, counters and start time are
 * then saved as the next baseline. After that, Pushe is initialized if it is not already. Any
 * exception is logged rather than thrown.
 */
package co.ronash.pushe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import co.ronash.pushe.Pushe;
import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.event.EventTracker;
import co.ronash.pushe.message.NetworkUtils;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.log.Logger;

/**
 * This receiver listen and respond to network connectivity changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // The label lets the same-network case skip the saving steps while still reaching the
            // Pushe initialization check below.
            usage:
            if (extras != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();

                long totalRx = TrafficStats.getTotalRxBytes();
                long totalTx = TrafficStats.getTotalTxBytes();

                // getUid returns -1 when the package is not found, and that -1 is passed to
                // TrafficStats unchanged.
                long appRx = TrafficStats.getUidRxBytes(getUid(context, context.getApplicationContext().getPackageName()));
                long appTx = TrafficStats.getUidTxBytes(getUid(context, context.getApplicationContext().getPackageName()));
                long nowTime = System.currentTimeMillis();
                if (info != null && (info.isConnectedOrConnecting())) {
                    String lastConnection = PreferenceStore.getInstance(context).getString("pushe_connected_net_type_key", null);


                    // When the saved network is not wifi, its subtype is compared instead of its
                    // type. A mobile network is therefore matched by a subtype such as "lte".
                    if(!"wifi".equals(lastConnection)){
                        lastConnection = PreferenceStore.getInstance(context).getString("pushe_connected_net_subtype_key", null);
                    }
                    String currentConnection = info.getTypeName().toLowerCase();
                    // The current mobile network is named by its subtype in the same way. Other
                    // types keep their type name, for example "wifi".
                    if(info.getType() == ConnectivityManager.TYPE_MOBILE){
                        currentConnection = info.getSubtypeName().toLowerCase();
                    }
                    // if current network and last network being the same, store nothing
                    if(currentConnection != null && currentConnection.equals(lastConnection)){
                        break usage;
                        // otherwise report last network usage and store the new network's state
                    } else if(currentConnection != null && !currentConnection.equals(lastConnection)){
                        // The report must run before the saves below, because reportConnection
                        // reads the previous baseline from the same keys.
                        reportConnection(context, totalRx, totalTx, appRx, appTx, nowTime);
                    }

                    // These counters become the baseline that the next reportConnection subtracts
                    // from.
                    PreferenceStore.getInstance(context).putLong("pushe_connected_net_app_rx_byte_key", appRx);
                    PreferenceStore.getInstance(context).putLong("pushe_connected_net_app_tx_byte_key", appTx);
                    PreferenceStore.getInstance(context).putLong("pushe_connected_net_total_tx_byte_key", totalTx);
                    PreferenceStore.getInstance(context).putLong("pushe_connected_net_total_rx_byte_key", totalRx);
                    PreferenceStore.getInstance(context).putString("pushe_connected_net_type_key", info.getTypeName().toLowerCase());

                    // Non-wifi networks save their subtype, extra info and roaming flag. Wifi
                    // saves the access point's BSSID as its extra value.
                    if(info.getTypeName() != null && !"wifi".equals(info.getTypeName().toLowerCase())) {
                        PreferenceStore.getInstance(context).putString("pushe_connected_net_subtype_key", info.getSubtypeName().toLowerCase());
                        PreferenceStore.getInstance(context).putString("pushe_connected_net_extra_key", info.getExtraInfo() == null ? null : info.getExtraInfo().toLowerCase());
                        PreferenceStore.getInstance(context).putBoolean("pushe_connected_net_roaming_key", info.isRoaming());
                    } else if(info.getTypeName() != null && "wifi".equals(info.getTypeName().toLowerCase())){
                        WifiInfo wifiInfo = NetworkUtils.Wifi.getConnectionInfo(context);
                        if(wifiInfo != null) {
                            PreferenceStore.getInstance(context).putString("pushe_connected_net_extra_key", wifiInfo.getBSSID());
                        }
                    }

                    // The connect time is saved here, and reportConnection later reports it as
                    // "connect_at".
                    PreferenceStore.getInstance(context).putLong("pushe_connected_net_time_key", nowTime);

                }else{
                    // With no active connection, the last network's usage is reported and its
                    // type, subtype, roaming, extra and time keys are removed. A second disconnect
                    // then finds no type and reports nothing. The byte counter keys are kept.
                    reportConnection(context, totalRx, totalTx, appRx, appTx, nowTime);
                    PreferenceStore.getInstance(context).remove("pushe_connected_net_type_key");
                    PreferenceStore.getInstance(context).remove("pushe_connected_net_subtype_key");
                    PreferenceStore.getInstance(context).remove("pushe_connected_net_roaming_key");
                    PreferenceStore.getInstance(context).remove("pushe_connected_net_extra_key");
                    PreferenceStore.getInstance(context).remove("pushe_connected_net_time_key");
                }
            }
            // This runs for every broadcast, including ones without extras and the same-network
            // case.
            if (!Pushe.isInitialized()) {
                Logger.warning("ConnectivityReceiver: Network connectivity state changed. Initializing Pushe");
                Pushe.initialize(context);
            }

        } catch (Exception e) {
            Logger.error("ConnectivityReceiver: handling the connectivity change failed", e);
        }

    }

    /**
     * Builds a usage pack from the saved baseline and the current counters. Nothing is tracked
     * when no network type was saved.
     */
    private static void reportConnection(Context context, long totalRx, long totalTx, long appRx, long appTx, long nowTime) {
        long startTime = PreferenceStore.getInstance(context).getLong("pushe_connected_net_time_key", 0L);
        long lastAppRx = PreferenceStore.getInstance(context).getLong("pushe_connected_net_app_rx_byte_key", 0L);
        long lastAppTx = PreferenceStore.getInstance(context).getLong("pushe_connected_net_app_tx_byte_key", 0L);
        long lastTotalTx = PreferenceStore.getInstance(context).getLong("pushe_connected_net_total_tx_byte_key", 0L);
        long lastTotalRx = PreferenceStore.getInstance(context).getLong("pushe_connected_net_total_rx_byte_key", 0L);
        String type = PreferenceStore.getInstance(context).getString("pushe_connected_net_type_key", null);
        String subType = PreferenceStore.getInstance(context).getString("pushe_connected_net_subtype_key", null);
        String extra = PreferenceStore.getInstance(context).getString("pushe_connected_net_extra_key", null);
        boolean roaming = PreferenceStore.getInstance(context).getBoolean("pushe_connected_net_roaming_key", false);
        if (type != null) {
            Pack usageInfo = new Pack();
            usageInfo.put("type", type);
            if(extra != null){
                usageInfo.put("extra", extra);
            }
            // Roaming and the subtype, sent as "network", are included only for non-wifi networks.
            if (!"wifi".equals(type.toLowerCase())) {
                usageInfo.putBoolean("roaming", roaming);
                usageInfo.put("network", subType);
            }
            usageInfo.putLong("connect_at", startTime);
            usageInfo.putLong("disconn_at", nowTime);

            // The threshold comes from the store, with 10 as the default. The combined byte deltas
            // are divided by 1000 using integer division. For example, 8000 received plus 3500
            // sent is 11500, which becomes 11 and is reported. A total of 9999 becomes 9, and the
            // report is dropped.
            int threshold = PreferenceStore.getInstance(context).getInt("pushe_connected_net_threshold_key", 10);
            if(((totalRx - lastTotalRx) + (totalTx - lastTotalTx))/1000 < threshold){
                Logger.debug("Network connectivity usage was less than %dKB and dropped", threshold);
            }else {

                // Each delta is included only when it is positive, in truncated thousands of
                // bytes, so 2500 becomes 2. A counter lower than its baseline is left out.
                if (appRx - lastAppRx > 0) {
                    usageInfo.putLong("app_rx", (appRx - lastAppRx) / 1000);
                }
                if (appTx - lastAppTx > 0) {
                    usageInfo.putLong("app_tx", (appTx - lastAppTx) / 1000);
                }

                if (totalRx - lastTotalRx > 0) {
                    usageInfo.putLong("rx", (totalRx - lastTotalRx) / 1000);
                }
                if (totalTx - lastTotalTx > 0) {
                    usageInfo.putLong("tx", (totalTx - lastTotalTx) / 1000);
                }
                EventTracker.getInstance(context).track("t26", usageInfo);
            }
        }
    }

    /**
     * Returns the package's uid, or -1 if the package manager cannot find it.
     */
    private static int getUid(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        int uid = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            uid = applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return uid;
    }
}
