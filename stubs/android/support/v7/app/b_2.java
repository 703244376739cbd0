// Stand-in for the support library's AlertDialog and its Builder (shrunk names b_2, b_2.a_2), on android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class b_2 extends android.app.AlertDialog {
    b_2(Context context, int theme) {
        super(context, theme);
    }

    public static class a_2 {
        // the builder's parameters
        public final Params a = new Params();
        final Context context;
        final int theme;

        public a_2(Context context) {
            this(context, 0);
        }

        public a_2(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        // setTitle
        public a_2 a(CharSequence title) {
            a.title = title;
            return this;
        }

        // setView
        public a_2 a(View view) {
            a.view = view;
            return this;
        }

        // create
        public b_2 a() {
            AlertDialog dialog = new AlertDialog(context, theme);
            if (a.title != null) {
                dialog.setTitle(a.title);
            }
            if (a.h != null) {
                dialog.setMessage(a.h);
            }
            if (a.i != null) {
                dialog.setButton(BUTTON_POSITIVE, a.i, a.j);
            }
            if (a.view != null) {
                dialog.setView(a.view);
            }
            dialog.setCancelable(a.o);
            return dialog;
        }
    }

    public static class Params {
        CharSequence title;
        View view;
        // message
        public CharSequence h;
        // positive button text and listener
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        // cancelable
        public boolean o = true;
    }
}
