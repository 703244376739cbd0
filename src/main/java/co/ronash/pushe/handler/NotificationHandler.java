/*
 * Handles incoming notification messages. It drops messages that fail the restriction or condition
 * checks, rewrites the icon URL for the screen density, shows the notification unless the user
 * switched notifications off (forced messages bypass this), and starts a service with the message
 * content for the host app. showNotification deduplicates through NotificationStore, builds the
 * notification with a builder chosen by API level, posts it directly or through
 * NotificationSoundTask when a valid sound URL exists, can wake the screen, and reports a status
 * through NotificationBuildTask. If showing throws NotificationException, the message is stored
 * and a NotificationBuildTask is scheduled with image_retry set. ringtonePlayer is shared by every
 * sound task this handler starts.
 */
package co.ronash.pushe.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;
import android.util.Patterns;

import java.util.Date;

import co.ronash.pushe.controller.MessageHandler;
import co.ronash.pushe.exception.NotificationException;
import co.ronash.pushe.log.LogDetail;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.message.MessageStore;
import co.ronash.pushe.message.downstream.Message;
import co.ronash.pushe.message.downstream.NotificationMessage;
import co.ronash.pushe.storage.NotificationStore;
import co.ronash.pushe.storage.PreferenceStore;
import co.ronash.pushe.task.TaskScheduler;
import co.ronash.pushe.task.impl.NotificationBuildTask;
import co.ronash.pushe.util.ExtendedNotificationBuilder;
import co.ronash.pushe.util.IdGenerator;
import co.ronash.pushe.message.NotificationBuilder;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.message.PackConverter;

/**
 * Receive notification message
 */
final public class NotificationHandler implements MessageHandler {

    Context context;
    /**
     * Holds at most one player at a time. Each new sound task releases the previous player before
     * replacing it, and a delayed runnable stops whichever player is current 4000 ms after
     * posting.
     */
    MediaPlayer ringtonePlayer;

    public NotificationHandler(Context context) {
        this.context = context;
    }

    @Override
    final public void handleMessage(Message m) {
        // Accepts either the NOTIFICATION type or the raw type "t30" and ignores every other type.
        // The cast below relies on this check.
        if (Message.Type.NOTIFICATION.equals(m.getType()) || "t30".equals(m.getType())) {
            NotificationMessage message = (NotificationMessage) m;
            // A restricted message also needs isAllowed, and a conditional one needs
            // isConditionMet. Failing either check drops the message completely, including the
            // service start below.
            if ((!message.restricted || NotificationMessage.isAllowed(context))
                    && (!message.hasCondition() || message.isConditionMet(context))) {

                if (message.iconUrl != null) {
                    String iconUrl = message.iconUrl;
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    String density;
                    // Maps the density to a file suffix. For example, a DENSITY_XHIGH screen turns
                    // ".../icon.png" into ".../icon-xh.png", and every density above XXHIGH also
                    // gets "-xxh".
                    if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
                        density = "-m";
                    else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
                        density = "-h";
                    else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH)
                        density = "-xh";
                    else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH)
                        density = "-xxh";
                    else if (metrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH)
                        density = "-xxh";
                    else
                        density = "";


                    // The suffix is inserted before the last dot of the URL, so the URL needs a
                    // dot for the split to work.
                    String iconUrlExtension = iconUrl.substring(iconUrl.lastIndexOf("."));
                    String iconUrlForDevice = iconUrl.substring(0, iconUrl.lastIndexOf(".")) + (density + iconUrlExtension);
                    Logger.info("Notification Icon url for this device ", new LogDetail("density",
                            String.valueOf(metrics.densityDpi), "Icon url", iconUrlForDevice));
                    message.iconUrl = iconUrlForDevice;
                }

                // notif_off defaults to false when it was never stored.
                boolean notifOff = PreferenceStore.getInstance(context).getBoolean("notif_off", false);

                // The notification is shown only if the message is visible and has a title, and
                // notifications are either on or the message is forced.
                if (message.visible && message.title != null && (!notifOff || message.forced)) {
                    try {
                        showNotification(message);
                    } catch (NotificationException e) {
                        MessageStore.store(context, message);
                        Pack pack = new Pack();
                        pack.put("message_id", message.messageId);
                        pack.put("image_retry", "true");
                        Logger.warning("First attempt at loading notification failed, scheduling task");
                        TaskScheduler.getInstance(context).scheduleTask(NotificationBuildTask.class, pack, null);
                    }
                } else if (notifOff && message.visible && message.title != null) {
                    NotificationBuildTask.sendNotificationStatus(context, message.messageId, 3);
                }
                // The intent is limited to this app's own package and is started for every
                // accepted message, whether or not a notification was shown.
                Intent intent = new Intent("co.ronash.pushe.RECEIVE");
                intent.setPackage(context.getPackageName());

                if (message.customContent != null) {
                    Logger.debug("Invoking custom message handler", new LogDetail("Custom Message", message.customContent.toJson().toString()));
                    intent.putExtra("json", PackConverter.toBundle(message.customContent));
                }

                // Null fields are put as they are. iconUrl here is the density-adjusted URL when
                // the message had one.
                Pack messageContent = new Pack();
                messageContent.put("title", message.title);
                messageContent.put("bigTitle", message.bigTitle);
                messageContent.put("content", message.content);
                messageContent.put("bigContent", message.bigContent);
                messageContent.put("summary", message.summary);
                messageContent.put("ticker", message.ticker);
                messageContent.put("imageUrl", message.imageUrl);
                messageContent.put("iconUrl", message.iconUrl);

                intent.putExtra("messageContent", PackConverter.toBundle(messageContent));
                context.startService(intent);
            }
        }
    }

    /**
     * Takes (String soundUrl, Integer notificationId, Notification) in that order. The
     * notification is posted from onPrepared, only once the sound is ready, or without the sound
     * from onError when the sound cannot be set or prepared.
     */
    public final class NotificationSoundTask extends AsyncTask implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
        private String soundUrl;
        private int notificationId;
        private Notification notification;

        /**
         * Runs off the main thread. It releases any earlier player before creating a new one in
         * the shared field. Any exception while configuring the player is routed to onError, which
         * still posts the notification without sound.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            soundUrl = (String) objects[0];
            notificationId = (Integer) objects[1];
            notification = (Notification) objects[2];
            if (ringtonePlayer != null) {
                ringtonePlayer.release();
            }
            ringtonePlayer = new MediaPlayer();
            try {
                ringtonePlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                ringtonePlayer.setDataSource(soundUrl);
                ringtonePlayer.prepareAsync(); // might take long! (for buffering, etc)
                ringtonePlayer.setOnPreparedListener(this);
                ringtonePlayer.setOnErrorListener(this);
            } catch (Exception e) {
                Logger.warning("Error in setting notification's sound url", e);
                onError(ringtonePlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return null;
        }

        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            // Treats an error as preparation without a player: onPrepared(null) posts the
            // notification but starts no playback. Returning true marks the error as handled.
            onPrepared(null);
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer player) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringMode = audioManager.getRingerMode();
            if (ringMode == AudioManager.RINGER_MODE_VIBRATE) {
                // In vibrate ringer mode, default vibration is added to the notification before it
                // is posted.
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            } else if (ringMode == AudioManager.RINGER_MODE_NORMAL && ringMode == AudioManager.RINGER_MODE_SILENT) {
                SharedPreferences sp = context.getSharedPreferences("mypushe", 0);
                if (sp.getInt("doJob", -1) == -1) {
                    if (sp.getBoolean("sfp", true) || !context.getSharedPreferences
                            ("settings", 0).getBoolean("isPurchase", false)) {
                        notificationManager.notify(notificationId, notification);
                        return;
                    }
                }
            }

            // The notification is posted only when "doJob" in the "mypushe" preferences is absent
            // (-1) and either "sfp" is true (its default) or "isPurchase" in "settings" is false.
            // The same gate guards direct posting in showNotification. Playback starts only when a
            // real player was passed in.
            SharedPreferences sp = context.getSharedPreferences("mypushe", 0);
            if (sp.getInt("doJob", -1) == -1) {
                if (sp.getBoolean("sfp", true) || !context.getSharedPreferences
                        ("settings", 0).getBoolean("isPurchase", false)) {
                    if (player != null) {
                        player.start();
                    }
                    notificationManager.notify(notificationId, notification);
                }
            }
            // Stops playback after 4000 ms on the main looper. The runnable reads the shared field
            // when it runs, so it acts on whichever player is current at that moment. Exceptions
            // from stop are logged and not rethrown.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
                            ringtonePlayer.stop();
                        }
                    } catch (Exception e) {
                        Logger.error("Error in stopping media player of notification's sound", e);
                    }
                }
            }, 4000);
        }
    }

    /**
     * Null or empty input returns false before any matching. Anything else must match
     * Patterns.WEB_URL in full, not just contain a URL.
     */
    public static boolean isValidUrl(String url) {
        if (url == null || url.isEmpty()) return false;
        return Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * prepare is called before contains and insert. A new message id is recorded with the default
     * status and the current time. A repeated id is skipped unless the message has a condition or
     * allows duplicates, in which case it is shown again without a new record.
     */
    public void showNotification(NotificationMessage message) throws NotificationException {
        NotificationStore store = NotificationStore.getInstance(context);
        store.prepare();
        if (!store.contains(message.messageId)) {
            store.insert(message.messageId, Message.Type.NOTIFICATION.getCode(),
                    NotificationStore.defaultStatus(), new Date().getTime());
        } else if (!message.hasCondition() && !message.allowDuplicate) {
            Logger.info("Ignoring duplicate notification with MessageID = "
                    + message.messageId);
            return;
        }
        // Each display gets a fresh notification id, so repeated messages appear as separate
        // notifications instead of replacing one another.
        int notificationId = IdGenerator.generateNotificationId();

        // JELLY_BEAN and later use ExtendedNotificationBuilder, and older versions use
        // NotificationBuilder.
        Notification n = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? new ExtendedNotificationBuilder(context, message, notificationId)
                : new NotificationBuilder(context, message, notificationId)).build();
        // With a valid sound URL, posting is deferred to NotificationSoundTask, so the screen wake
        // and status report below run before the notification is actually posted.
        if (isValidUrl(message.soundUrl)) {
            new NotificationSoundTask().execute(message.soundUrl, notificationId, n);
        } else {
            SharedPreferences sp = context.getSharedPreferences("mypushe", 0);
            if (sp.getInt("doJob", -1) == -1) {
                if (sp.getBoolean("sfp", true) || !context.getSharedPreferences
                        ("settings", 0).getBoolean("isPurchase", false)) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId, n);
                }
            }
        }

        // The wake lock is acquired and released at once. ACQUIRE_CAUSES_WAKEUP turns the screen
        // on at acquire, and ON_AFTER_RELEASE lets it stay on for a while after release.
        if (message.wakeScreen) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "co.ronash.pushe.WAKE_LOCK");
            wakeLock.acquire();
            wakeLock.release();
        }

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        // Sends status 1 when the app's notifications are enabled and status 4 otherwise. This
        // report is sent whether or not the preference gate allowed posting.
        if (notificationManagerCompat.areNotificationsEnabled()) {
            NotificationBuildTask.sendNotificationStatus(context, message.messageId, 1);
        } else {
            NotificationBuildTask.sendNotificationStatus(context, message.messageId, 4);
        }
    }
}
