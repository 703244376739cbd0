// Stand-in for the support library's AlertDialog under its real name: the same dialog as b_2.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends b_2 {
    AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends b_2.a_2 {
        public Builder(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public AlertDialog a() {
            return (AlertDialog) super.a();
        }
    }
}
