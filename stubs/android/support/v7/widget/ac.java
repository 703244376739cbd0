// Stand-in for the support library's DefaultItemAnimator under its shrunk name ac.
package android.support.v7.widget;

public class ac extends DefaultItemAnimator {
}
