/*
 * Message handler that ignores every message it receives; it only stores the context given to its
 * constructor in a public field.
 */
package co.ronash.pushe.handler;

import android.content.Context;

import co.ronash.pushe.controller.MessageHandler;
import co.ronash.pushe.message.downstream.Message;

final public class PlaceholderHandler implements MessageHandler {

    public Context context;

    public PlaceholderHandler(Context context) {
        this.context = context;
    }

    @Override
    final public void handleMessage(Message message) {

    }

}
