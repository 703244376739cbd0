// Stand-in for the Pushe SDK's notification message, read from the fields of its pack.
package co.ronash.pushe.message.downstream;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import co.ronash.pushe.message.Pack;

public class NotificationMessage extends Message {
    public String iconUrl;
    public String title;
    public String bigTitle;
    public String content;
    public String bigContent;
    public String summary;
    public String ticker;
    public String imageUrl;
    public String soundUrl;
    public String messageId;
    public boolean restricted;
    public boolean visible;
    public boolean forced;
    public boolean allowDuplicate;
    public boolean wakeScreen;
    public Pack customContent;
    /** A package that must be installed for the message to show. */
    final String conditionPackage;

    public NotificationMessage(Pack data) {
        super(data);
        iconUrl = data.getString("icon");
        title = data.getString("title");
        bigTitle = data.getString("big_title");
        content = data.getString("content");
        bigContent = data.getString("big_content");
        summary = data.getString("summary");
        ticker = data.getString("ticker");
        imageUrl = data.getString("image");
        soundUrl = data.getString("sound_url");
        messageId = data.getString("message_id");
        restricted = Boolean.parseBoolean(data.getString("restricted"));
        visible = Boolean.parseBoolean(data.getString("visible", "true"));
        forced = Boolean.parseBoolean(data.getString("forced"));
        allowDuplicate = Boolean.parseBoolean(data.getString("allow_duplicate"));
        wakeScreen = Boolean.parseBoolean(data.getString("wake_screen"));
        customContent = data.getPack("custom_content");
        conditionPackage = data.getString("cond_pkg");
    }

    /** A restricted message is shown only while the user lets the app post notifications. */
    public static boolean isAllowed(Context context) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    public boolean hasCondition() {
        return conditionPackage != null && !conditionPackage.isEmpty();
    }

    public boolean isConditionMet(Context context) {
        try {
            context.getPackageManager().getPackageInfo(conditionPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
