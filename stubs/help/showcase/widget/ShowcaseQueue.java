// Stand-in for the help overlay queue (FancyShowCaseView's FancyShowCaseQueue): shows its overlays one after another.
package help.showcase.widget;

import java.util.LinkedList;

public class ShowcaseQueue {

    /** Called once every overlay has been shown or skipped. */
    public OnCompleteListener completeListener;

    /** When true, hiding an overlay with the back key ends the whole queue. */
    public boolean cancelOnBack;

    private final LinkedList<ShowcaseView> queue = new LinkedList<ShowcaseView>();

    public ShowcaseQueue add(ShowcaseView view) {
        view.queue = this;
        queue.add(view);
        return this;
    }

    /** Shows the next overlay, or reports completion when none is left. */
    public void show() {
        ShowcaseView next = queue.poll();
        if (next != null) {
            next.show();
        } else if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    void next(boolean byBack) {
        if (byBack && cancelOnBack) {
            queue.clear();
        }
        show();
    }
}
