// Stand-in for the help overlay queue's listener (FancyShowCaseView's OnCompleteListener), called when a queue has run out.
package help.showcase.widget;

public interface OnCompleteListener {

    void onComplete();
}
