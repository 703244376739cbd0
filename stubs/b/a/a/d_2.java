// Stand-in for FancyShowCaseView's FancyShowCaseQueue (shrunk name d_2): shows its overlays one after another.
package b.a.a;

import java.util.LinkedList;

public class d_2 {

    /** Called once every overlay has been shown or skipped. */
    public g a;

    /** When true, hiding an overlay with the back key ends the whole queue. */
    public boolean b;

    private final LinkedList<e> queue = new LinkedList<e>();

    /** add */
    public d_2 a(e view) {
        view.queue = this;
        queue.add(view);
        return this;
    }

    /** Shows the next overlay, or reports completion when none is left. */
    public void a() {
        e next = queue.poll();
        if (next != null) {
            next.a();
        } else if (a != null) {
            a.a();
        }
    }

    void next(boolean byBack) {
        if (byBack && b) {
            queue.clear();
        }
        a();
    }
}
