// Stand-in for the Pushe SDK's dispatcher: parses a received bundle and hands the message to the handler of its type.
package co.ronash.pushe.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.ronash.pushe.activities.RequestAccessDialogActivity;
import co.ronash.pushe.handler.ChunkedSender;
import co.ronash.pushe.handler.DeviceInfoSender;
import co.ronash.pushe.handler.EmptyHandler;
import co.ronash.pushe.handler.NotificationHandler;
import co.ronash.pushe.handler.PlaceholderHandler;
import co.ronash.pushe.handler.ReceiverInfoHandler;
import co.ronash.pushe.handler.RegistrationHandler;
import co.ronash.pushe.handler.SentryConfigHandler;
import co.ronash.pushe.handler.TopicHandler;
import co.ronash.pushe.log.LogDetail;
import co.ronash.pushe.log.Logger;
import co.ronash.pushe.log.MessageStats;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.message.PackConverter;
import co.ronash.pushe.message.ResponseMessage;
import co.ronash.pushe.message.downstream.Message;
import co.ronash.pushe.message.downstream.NotificationMessage;
import co.ronash.pushe.message.downstream.SentryMessage;
import co.ronash.pushe.message.downstream.TopicMessage;

public class GcmMessageHandler {
    private final Context context;

    public GcmMessageHandler(Context context) {
        this.context = context;
    }

    public void handleMessage(Bundle data) {
        MessageStats.increment(context, "$stats_recv_messages");
        Pack pack = PackConverter.fromBundle(data);
        Message message = new Message(pack);
        Logger.info("Message received", new LogDetail("type", message.getType().name()));
        switch (message.getType()) {
            case NOTIFICATION:
                new NotificationHandler(context).handleMessage(new NotificationMessage(pack));
                break;
            case TOPIC:
                new TopicHandler(context).handleMessage(new TopicMessage(pack));
                break;
            case SENTRY_CONFIG:
                new SentryConfigHandler(context).handleMessage(new SentryMessage(pack));
                break;
            case RECEIVER_INFO:
                new ReceiverInfoHandler(context).handleMessage(message);
                break;
            case DEVICE_INFO:
                new DeviceInfoSender(context).handleMessage(message);
                break;
            case SEND_DATA:
                new ChunkedSender(context).handleMessage(message);
                break;
            case REQUEST_ACCESS:
                // The IMEI consent dialog, with the texts the message gives.
                context.startActivity(new Intent(context, RequestAccessDialogActivity.class)
                        .putExtras(PackConverter.toBundle(pack)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case RESPONSE:
                ResponseMessage response = new ResponseMessage(pack);
                new RegistrationHandler(context).onRegistration(response);
                new ChunkedSender(context).onRegistration(response);
                break;
            case EMPTY:
                new EmptyHandler(context).handleMessage(message);
                break;
            default:
                new PlaceholderHandler(context).handleMessage(message);
        }
    }

    public void handleDeletedMessages() {
        MessageStats.increment(context, "$stats_deleted_messages");
        Logger.info("Messages were deleted on the server before delivery");
    }

    public void handleMessageSent(String messageId) {
        MessageStats.increment(context, "$stats_sent_deliveries");
        Logger.debug("Upstream message delivered", new LogDetail("id", messageId));
    }

    public void handleSendError(String messageId, String error) {
        MessageStats.increment(context, "$stats_sent_errors");
        Logger.warning("Upstream message failed", new LogDetail("id", messageId, "error", error));
    }
}
