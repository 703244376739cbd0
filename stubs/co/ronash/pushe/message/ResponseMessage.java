// Stand-in for the Pushe SDK's server response to an upstream message: which message it answers and its status.
package co.ronash.pushe.message;

import co.ronash.pushe.message.upstream.RegistrationMessage;

public class ResponseMessage {
    public RegistrationMessage.Type messageType;
    public int status;

    public ResponseMessage(Pack data) {
        messageType = "register".equals(data.getString("response_to")) ? RegistrationMessage.Type.REGISTER : null;
        status = Integer.parseInt(data.getString("status", "-1"));
    }
}
