// Stand-in for Answers' ContentViewEvent under its shrunk name l (its setters return l).
package com.crashlytics.android.answers;

public class l extends ContentViewEvent {
    @Override
    public l b(String name) {
        super.b(name);
        return this;
    }

    @Override
    public l c(String type) {
        super.c(type);
        return this;
    }

    @Override
    public l a(String id) {
        super.a(id);
        return this;
    }
}
