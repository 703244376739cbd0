// Stand-in for Answers' ShareEvent.
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {
    public ShareEvent() {
        super("share");
    }

    /**
     * A null name is stored here; Answers drops null values.
     */
    public ShareEvent putContentName(String name) {
        return put("contentName", name);
    }

    public ShareEvent putContentId(String id) {
        return put("contentId", id);
    }

    public ShareEvent putContentType(String type) {
        return put("contentType", type);
    }

    public ShareEvent putMethod(String method) {
        return put("method", method);
    }
}
