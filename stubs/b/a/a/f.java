// Stand-in for FancyShowCaseView's FocusShape (shrunk name f); read by name into help.showcase.widget.ShapeType.
package b.a.a;

public enum f {
    ROUNDED_RECTANGLE
}
