// Stand-in for FancyShowCaseView's DismissListener (shrunk name b_2).
package b.a.a;

public interface b_2 {

    /** The overlay with this id was closed by a touch. */
    void a(String id);

    /** The overlay with this id was not shown (shown before), or was hidden by the back key. */
    void b(String id);
}
