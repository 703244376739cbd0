// Stand-in for the Pushe SDK's handler of one kind of downstream message.
package co.ronash.pushe.controller;

import co.ronash.pushe.message.downstream.Message;

public interface MessageHandler {
    void handleMessage(Message message);
}
