// Stand-in for the Pushe SDK's extended notification builder: adds the big title, big text, summary or big picture.
package co.ronash.pushe.util;

import android.app.Notification;
import android.content.Context;

import co.ronash.pushe.exception.NotificationException;
import co.ronash.pushe.message.NotificationBuilder;
import co.ronash.pushe.message.downstream.NotificationMessage;

public class ExtendedNotificationBuilder extends NotificationBuilder {
    public ExtendedNotificationBuilder(Context context, NotificationMessage message, int notificationId) {
        super(context, message, notificationId);
    }

    @Override
    protected Notification.Builder builder() throws NotificationException {
        Notification.Builder builder = super.builder();
        if (message.imageUrl != null) {
            Notification.BigPictureStyle style = new Notification.BigPictureStyle().bigPicture(download(message.imageUrl));
            style.setBigContentTitle(message.bigTitle != null ? message.bigTitle : message.title);
            style.setSummaryText(message.summary != null ? message.summary : message.content);
            builder.setStyle(style);
        } else if (message.bigTitle != null || message.bigContent != null || message.summary != null) {
            Notification.BigTextStyle style = new Notification.BigTextStyle()
                    .bigText(message.bigContent != null ? message.bigContent : message.content)
                    .setBigContentTitle(message.bigTitle != null ? message.bigTitle : message.title);
            if (message.summary != null) {
                style.setSummaryText(message.summary);
            }
            builder.setStyle(style);
        }
        return builder;
    }
}
