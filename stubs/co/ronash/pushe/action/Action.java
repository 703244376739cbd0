// Stand-in for the Pushe SDK's action: opens the app, a link, the message's dialog or its web page.
package co.ronash.pushe.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import co.ronash.pushe.activities.PopupDialogActivity;
import co.ronash.pushe.activities.WebviewActivity;
import co.ronash.pushe.message.Pack;
import co.ronash.pushe.message.PackConverter;

public class Action {
    private final ActionType type;
    private final String url;
    private final Pack message;

    /** fields names the action ("action_type", "url"); message is the message it belongs to. */
    public Action(Pack fields, Pack message) {
        type = ActionType.of(fields.getString("action_type"));
        url = fields.getString("url");
        this.message = message;
    }

    public ActionType getActionType() {
        return type;
    }

    public void execute(Context context) {
        Intent intent;
        switch (type) {
            case URL:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                break;
            case DIALOG:
                Bundle extras = PackConverter.toBundle(message);
                extras.putString("orig_msg_id", message.getString("message_id"));
                intent = new Intent(context, PopupDialogActivity.class).setAction("co.ronash.pushe.OPEN_DIALOG").putExtras(extras);
                break;
            case WEBVIEW:
                intent = new Intent(context, WebviewActivity.class).setAction("co.ronash.pushe.SHOW_WEBVIEW")
                        .putExtra("url", url).putExtra("webview_original_msgId", message.getString("message_id"));
                break;
            case DISMISS:
                return;
            default:
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (intent == null) {
                    return;
                }
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
