/*
 * Turns each log record into an event for EventReporter and enriches it with device, app and
 * registration data. onLog sets the title, level, message and throwable. It then attaches three
 * JSON objects: tags from getTags, user from getUser, and extras from populateExtras. Finally it
 * hands the builder to EventReporter.capture. The record's relatedToPushe flag is copied into a
 * field before getTags runs, because getTags reads that field for its "Pushe Error" tag.
 */
package co.ronash.pushe.log.handlers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import co.ronash.pushe.PlayServicesHelper;
import co.ronash.pushe.TokenStore;
import co.ronash.pushe.device.DeviceInfo;
import co.ronash.pushe.device.ImeiReader;
import co.ronash.pushe.device.Platform;
import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.message.MessageException;
import co.ronash.pushe.log.EventReporter;
import co.ronash.pushe.log.LogRecord;
import co.ronash.pushe.log.LogHandler;
import co.ronash.pushe.log.LogLevel;
import co.ronash.pushe.log.MessageStats;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SentryHandler implements LogHandler {

    /**
     * Holds the application context, taken in the constructor, rather than whatever context the
     * caller passed in.
     */
    private Context mContext;
    /**
     * Shared state between onLog and getTags. onLog sets it for each record and getTags reads it.
     * It starts as true until the first record is handled.
     */
    private boolean isRelatedToPushe;

    public SentryHandler(Context context) {
        mContext = context.getApplicationContext();
        isRelatedToPushe = true;
    }

    /**
     * Maps each log level to the event level of the same name. Any value outside the five listed
     * falls back to ERROR.
     */
    private EventReporter.EventLevel getLevel(LogLevel logLevel) {
        EventReporter.EventLevel sentryLevel;
        switch (logLevel) {
            case DEBUG:
                sentryLevel = EventReporter.EventLevel.DEBUG;
                break;
            case INFO:
                sentryLevel = EventReporter.EventLevel.INFO;
                break;
            case WARNING:
                sentryLevel = EventReporter.EventLevel.WARNING;
                break;
            case ERROR:
                sentryLevel = EventReporter.EventLevel.ERROR;
                break;
            case FATAL:
                sentryLevel = EventReporter.EventLevel.FATAL;
                break;
            default:
                sentryLevel = EventReporter.EventLevel.ERROR;
                break;
        }
        return sentryLevel;
    }

    /**
     * Looks up this app's own package info and returns null if the lookup throws. getTags and
     * getUser then leave out their package fields instead of failing.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (Exception e) {
            //do nothing
        }
        return packageInfo;
    }

    /**
     * Collects device and application information used as event tags.
     */
    private Map<String, String> getTags(PackageInfo packageInfo) {
        Map<String, String> tags = new HashMap<>();
        DeviceInfo deviceInfo = new DeviceInfo(mContext);
        tags.put("platform", Platform.ANDROID.getName());
        tags.put("brand", Build.MANUFACTURER);
        tags.put("model", Build.MODEL);
        tags.put("os version", Build.VERSION.RELEASE);
        tags.put("media", deviceInfo.getMedia().toString().toLowerCase());

        tags.put("Pushe Version", "1.3.4");
        tags.put("Pushe Build Number", "10034");
        ImeiReader imeiReader = new ImeiReader(mContext);
        tags.put("Device ID", imeiReader.getDeviceId());
        // Reads the Play services status text saved in the preference store, or "Code Unavailable"
        // when nothing was saved.
        tags.put("GooglePlay Service Status", PreferenceStore.getInstance(mContext).getString("google_play_stat", "Code Unavailable"));
        tags.put("Pushe Error", String.valueOf(isRelatedToPushe));

        // The Play services version is added unless the status is missing, disabled or invalid.
        // Any other status code, such as an update being required, still passes this check.
        int playServiceStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        if (playServiceStatusCode != ConnectionResult.SERVICE_MISSING && playServiceStatusCode != ConnectionResult.SERVICE_DISABLED && playServiceStatusCode != ConnectionResult.SERVICE_INVALID) {
            tags.put("google-play version", PlayServicesHelper.getVersion(mContext));
        }
        if (packageInfo != null) {
            tags.put("Package Name", packageInfo.packageName);
            tags.put("App Version Name", packageInfo.versionName);
            tags.put("App Version Code", String.valueOf(packageInfo.versionCode));
        }
        return tags;
    }


    /**
     * Adds the preference store size and the message statistics to the given map.
     *
     * @param map which is used for storing the key/value stats
     */
    private void populateExtras(Map<String, String> map) {
        map.put("KeyStore Size", String.valueOf(PreferenceStore.getInstance(mContext).preferences.getAll().size()));
        map.put("Sent Mes", String.valueOf(MessageStats.getCount(mContext, "$stats_sent_messages")));
        map.put("Recv Mes", String.valueOf(MessageStats.getCount(mContext, "$stats_recv_messages")));
        map.put("Send Attmpt", String.valueOf(MessageStats.getCount(mContext, "$stats_send_attempts")));
        map.put("Sent Delivs", String.valueOf(MessageStats.getCount(mContext, "$stats_sent_deliveries")));
        map.put("Recv Resp", String.valueOf(MessageStats.getCount(mContext, "$stats_recv_response")));
        map.put("Recv Ack", String.valueOf(MessageStats.getCount(mContext, "$stats_acked_messages")));
        map.put("Crpt Recv", String.valueOf(MessageStats.getCount(mContext, "$stats_bad_recv_messages")));
        map.put("Sent Errs", String.valueOf(MessageStats.getCount(mContext, "$stats_sent_errors")));
        map.put("Delt Mes", String.valueOf(MessageStats.getCount(mContext, "$stats_deleted_messages")));
    }

    /**
     * Collects registration information about this device, like device id, token and sender id,
     * and some useful data about the application.
     *
     * @param packageInfo current running application packageinfo
     * @return map of user information
     */
    private Map<String, String> getUser(PackageInfo packageInfo) {
        Map<String, String> user = new HashMap<>();
        ImeiReader imeiReader = new ImeiReader(mContext);
        user.put("Device ID", imeiReader.getDeviceId());
        user.put("Instance ID", TokenStore.getInstance(mContext).getInstanceId());
        user.put("Registration Token", TokenStore.getInstance(mContext).getToken());
        // If reading the sender id fails, the exception's message is stored as the value. The rest
        // of the user map is still built.
        try {
            user.put("Sender Id", TokenStore.getInstance(mContext).getSenderId());
        } catch (MessageException e) {
            user.put("Sender Id", "getSenderId threw exception: " + e.getLocalizedMessage());
        }
        // Token states 0, 1 and 2 become readable labels. Any other code is recorded as not valid.
        switch (TokenStore.getInstance(mContext).getTokenState()) {
            case 0:
                user.put("Registration State", "No Token");
                break;
            case 1:
                user.put("Registration State", "Unregistered token");
                break;
            case 2:
                user.put("Registration State", "Registration complete");
                break;
            default:
                user.put("Registration State", "Token state is not valid");
                break;
        }
        if (packageInfo != null) {
            user.put("Package Name", packageInfo.packageName);
        }
        int playServiceStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        if (playServiceStatusCode != ConnectionResult.SERVICE_MISSING && playServiceStatusCode != ConnectionResult.SERVICE_DISABLED && playServiceStatusCode != ConnectionResult.SERVICE_INVALID) {
            user.put("google-play version", PlayServicesHelper.getVersion(mContext));
        }
        user.put("Pushe Version", "1.3.4");
        user.put("Pushe Build Number", "10034");
        return user;
    }

    @Override
    public void onLog(LogRecord logRecord) {

        try {

            EventReporter.EventBuilder eventBuilder = new EventReporter.EventBuilder();
            // A record without a title gets one built from its level and message. For example,
            // level WARNING with message "disk full" gives "warning", then "[Warning] disk full".
            // The title is written back onto the record, so handling the same record again reuses
            // it.
            if (logRecord.title == null) {
                String levelString = logRecord.getLevel().toString().toLowerCase();
                logRecord.title = String.format("[%c%s] %s", Character.toUpperCase(levelString.charAt(0)), levelString.substring(1), logRecord.getMessage());
            }
            eventBuilder
                    .setTitle(logRecord.title)
                    .setTimestamp(logRecord.timestamp)
                    .setLevel(getLevel(logRecord.getLevel()))
                    .setVersion("1.3.0");

            // This must happen before getTags is called, because getTags reads this field.
            isRelatedToPushe = logRecord.relatedToPushe;
            PackageInfo packageInfo = getPackageInfo();

            // getRawMessage is sent rather than getMessage. A null or empty raw message is
            // replaced by "<Empty Log>".
            if (logRecord.getRawMessage() != null && !logRecord.getRawMessage().isEmpty()) {
                if (logRecord.getArgs().length > 0) {
                    eventBuilder.setMessage(logRecord.getRawMessage());
                } else {
                    eventBuilder.setMessage(logRecord.getRawMessage());
                }
            } else {
                eventBuilder.setMessage("<Empty Log>");
            }
            // A throwable is attached only when the record carries one.
            if(logRecord.throwable != null){
                eventBuilder.setThrowable(logRecord.throwable);
            }
            // The tags and user maps are wrapped as JSON objects and stored under "tags" and
            // "user" in the builder's data map.
            Map<String, String> tags = getTags(packageInfo);
            JSONObject tagsObj = new JSONObject(tags);
            eventBuilder.data.put("tags", tagsObj);

            Map<String, String> user = getUser(packageInfo);
            JSONObject userObj = new JSONObject(user);
            eventBuilder.data.put("user", userObj);

            // This is the detail's own value map, so populateExtras adds the counters to it
            // directly. A record without a detail gets a new map for them.
            Map<String, String> extra = logRecord.getLogDetail() != null ? logRecord.getLogDetail().getValues() : new HashMap<String, String>();
            populateExtras(extra);
            JSONObject extraObj = new JSONObject(extra);
            eventBuilder.data.put("extra", extraObj);

            // Any exception from the steps above, including capture itself, falls to the catch
            // below. The event is then dropped without the caller knowing.
            EventReporter.capture(eventBuilder);

        } catch (Exception e) {
            //do nothing
        }
    }
}
