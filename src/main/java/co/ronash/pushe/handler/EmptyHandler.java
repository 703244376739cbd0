/*
 * Message handler that accepts any message and does nothing with it; the context it keeps is never
 * read.
 */
package co.ronash.pushe.handler;

import android.content.Context;

import co.ronash.pushe.controller.MessageHandler;
import co.ronash.pushe.message.downstream.Message;

final public class EmptyHandler implements MessageHandler {

    private Context context;

    public EmptyHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void handleMessage(Message m) {

    }

}
