// Stand-in for FancyShowCaseView's OnViewInflateListener (shrunk name h).
package b.a.a;

import android.view.View;

public interface h {

    /** Called with the inflated help content. */
    void a(View view);
}
