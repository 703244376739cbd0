// Stand-in for Answers' ShareEvent, with the shrunk setter names its callers use.
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {
    public ShareEvent() {
        super("share");
    }

    /** putContentName. */
    public ShareEvent a(String name) {
        return put("contentName", name);
    }

    /** putContentId. */
    public ShareEvent b(String id) {
        return put("contentId", id);
    }

    /** putContentType. */
    public ShareEvent c(String type) {
        return put("contentType", type);
    }

    /** putMethod. */
    public ShareEvent d(String method) {
        return put("method", method);
    }
}
