// Stand-in for the help overlay's content listener (FancyShowCaseView's OnViewInflateListener).
package help.showcase.widget;

import android.view.View;

public interface ShowcaseContentListener {

    /** Called with the inflated help content so the caller can fill in its text. */
    void onContentCreated(View view);
}
