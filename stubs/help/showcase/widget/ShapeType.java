// Stand-in for the help overlay's focus shape (FancyShowCaseView's FocusShape).
package help.showcase.widget;

public enum ShapeType {
    CIRCLE, ROUNDED_RECTANGLE
}
