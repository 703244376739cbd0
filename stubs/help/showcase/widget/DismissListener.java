// Stand-in for the help overlay's dismiss listener (FancyShowCaseView's DismissListener).
package help.showcase.widget;

public interface DismissListener {

    /** The overlay with this id was closed by a touch. */
    void onDismiss(String id);

    /** The overlay with this id was not shown (shown before), or was hidden by the back key. */
    void onSkipped(String id);
}
