// Stand-in for Answers' ContentViewEvent, with the shrunk setter names its callers use.
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
    public ContentViewEvent() {
        super("contentView");
    }

    /** putContentName. */
    public ContentViewEvent b(String name) {
        return put("contentName", name);
    }

    /** putContentType. */
    public ContentViewEvent c(String type) {
        return put("contentType", type);
    }

    /** putContentId. */
    public ContentViewEvent a(String id) {
        return put("contentId", id);
    }
}
