/*
 * Pairs a billing response code with a readable message; only a code of 0 counts as success.
 */
package com.torroza.bazaar;

public final class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A null or blank message is replaced by the code's description; otherwise the description
        // is appended in parentheses after the message.
        this.message = (message == null || message.trim().length() == 0) ? ResponseCodes.getResponseDesc(response) : message + " (response: " + ResponseCodes.getResponseDesc(response) + ")";
    }

    public final boolean isSuccess() {
        return this.response == 0;
    }

    @Override
    public final String toString() {
        return "IabResult: " + this.message;
    }
}
