// Stand-in for the Pushe SDK's notification builder: title, texts, ticker, icon, and a tap that runs NotificationResponseTask.
package co.ronash.pushe.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import co.ronash.pushe.exception.NotificationException;
import co.ronash.pushe.message.downstream.NotificationMessage;
import co.ronash.pushe.service.ImageDownloader;
import co.ronash.pushe.service.IntentTaskRunner;
import co.ronash.pushe.task.impl.NotificationResponseTask;

public class NotificationBuilder {
    protected final Context context;
    protected final NotificationMessage message;
    protected final int notificationId;

    public NotificationBuilder(Context context, NotificationMessage message, int notificationId) {
        this.context = context;
        this.message = message;
        this.notificationId = notificationId;
    }

    public Notification build() throws NotificationException {
        return builder().build();
    }

    protected Notification.Builder builder() throws NotificationException {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("pushe", "Pushe", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "pushe");
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setTicker(message.ticker)
                .setAutoCancel(true);
        // A tap hands the whole message to NotificationResponseTask, which does what it asks.
        Intent tap = new Intent(context, IntentTaskRunner.class)
                .setAction("co.ronash.pushe.RUN_TASK")
                .putExtra("task_type", NotificationResponseTask.class.getName())
                .putExtra("task_data", message.data.toJson().toString());
        builder.setContentIntent(PendingIntent.getService(context, notificationId, tap, PendingIntent.FLAG_UPDATE_CURRENT));
        if (message.iconUrl != null) {
            builder.setLargeIcon(download(message.iconUrl));
        }
        return builder;
    }

    protected Bitmap download(String url) throws NotificationException {
        Bitmap bitmap = new ImageDownloader().downloadBitmap(url);
        if (bitmap == null) {
            throw new NotificationException("Image not loaded: " + url);
        }
        return bitmap;
    }
}
