// Stand-in for the Pushe SDK's listener of the server's responses to registration.
package co.ronash.pushe.controller;

import co.ronash.pushe.message.ResponseMessage;

public interface RegistrationListener {
    void onRegistration(ResponseMessage message);
}
